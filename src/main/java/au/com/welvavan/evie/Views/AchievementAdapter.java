/*
 * Shows a list of achievements in a RecyclerView. Every position except the last inflates the
 * achievement_tab layout. Its description is filled in, and its icon is loaded with Picasso from
 * the achievement icon URL plus the item's title. The last position always gets a blank 16dp
 * spacer view. Items marked selected are not bound. Their holder keeps whatever it last displayed.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DisplayItem;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementViewHolder>
{
    private List<DisplayItem> items;
    private Context context;
    private AppConfig settings;

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder holder, int position)
    {
        bindAchievement(holder, position);
    }

    public AchievementAdapter(List<DisplayItem> items, Context context)
    {
        this.items = items;
        this.context = context;
        settings = AppConfig.getInstance(context);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // These constants must match the ones in buildViewHolder. For example, with 5 items,
        // positions 0 to 3 return type 0 and position 4 returns spacer type 1.
        final int VIEW_TYPE_ITEM = 0;
        final int VIEW_TYPE_SPACER = 1;
        if(position != items.size() - 1)
        {
            return VIEW_TYPE_ITEM;
        }
        else
        {
            return VIEW_TYPE_SPACER;
        }
    }

    //Bind views to the given item.
    public void bindAchievement(AchievementViewHolder holder, int i)
    {
        final DisplayItem item = items.get(i);
        // A selected item returns before any view is touched, so its description, icon and
        // background are left as they were.
        if(item.selected)
        {
            return;
        }

        holder.description.setText(item.description);
        Picasso.get().load(ApiUrls.achievementIconsUrl + item.title).into(holder.icon);
        // Color index 11 from the app config fills the area behind the icon while Picasso loads.
        holder.icon.setBackgroundColor(settings.getColor(11));
    }

    public AchievementViewHolder buildViewHolder(ViewGroup parent, int viewType)
    {
        final int VIEW_TYPE_ITEM = 0;
        final int VIEW_TYPE_SPACER = 1;
        View v = null;
        //Inflate the based on mode
        switch (viewType) {
            //Achievement item
            case VIEW_TYPE_ITEM: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_tab, parent, false);
            }
            break;
            //Spacer item
            case VIEW_TYPE_SPACER: {
                v = new View(parent.getContext());
                // The spacer's width is 16dp converted to pixels for the current context, and its
                // height wraps its content.
                v.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(16, context), LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            break;
        }
        return new AchievementViewHolder(v);
    }
}
