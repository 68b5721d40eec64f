/*
 * Shows a list of modules as floorplan search results, one row per module in `sessions`. Each row
 * gets a title, an optional subtitle and a cached thumbnail. For modules with template id 86 it
 * also gets bookmark and tick icons, tinted from the enabled-id set and the `timeSlots` statuses.
 * The search supplies the context for config, colours and the cache directory, and every row click
 * is handed to a `SearchResultClickListener` for that holder.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class FloorplanAdapter extends RecyclerView.Adapter {

    /**
     * Rows are indexed straight into this list, so its order is the display order and its size is
     * the item count.
     */
    List<Module> sessions;
    /**
     * Matched to rows by module id; only the first entry per module id is read when deciding the
     * visited tick.
     */
    List<ModuleStatus> timeSlots;
    final FloorplanSearch search;
    /**
     * Loaded once in the constructor, so bookmark tints reflect the enabled ids as they were when
     * this adapter was built.
     */
    HashSet<Integer> favouriteIds;
    AppConfig dataHelper;
    /**
     * When false the tick icon stays invisible for every row, whatever the visited state.
     */
    boolean showNowIndicator;
    File imageDirectory;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because `onCreateViewHolder` always returns a `SearchResultViewHolder`
        // from `inflateViewHolder`.
        bindItem((SearchResultViewHolder)holder, position);
    }

    public FloorplanAdapter(FloorplanSearch search, List<Module> sessions, List<ModuleStatus> timeSlots, boolean showNowIndicator) {
        this.search = search;
        this.showNowIndicator = showNowIndicator;
        this.sessions = sessions;
        this.timeSlots = timeSlots;
        this.favouriteIds = ModuleStateStore.getEnabledModuleIds(search.getContext(), 86);
        this.dataHelper = AppConfig.getInstance(search.getContext());
        this.imageDirectory = AppUtils.getCacheDirectory(search.getContext());
    }

    /**
     * Only swaps the list; rows are redrawn once `notifyDataSetChanged` runs, for example through
     * `setTimeSlots`.
     */
    public void setSessions(List<Module> sessions) {
        this.sessions = sessions;
    }

    public void setTimeSlots(List<ModuleStatus> timeSlots) {
        this.timeSlots = timeSlots;
        notifyDataSetChanged();
    }

    public SearchResultViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.floorplan_recycler_view_item, parent, false);
        SearchResultViewHolder viewHolder = new SearchResultViewHolder(this, cellView);
        return viewHolder;
    }

    public void bindItem(SearchResultViewHolder holder, int position) {
        Module session = sessions.get(position);
        holder.titleView.setText(dataHelper.getModuleStringValue(session, 1));
        // Only template-86 modules read value 2 as a subtitle; all others get an empty string,
        // which hides the subtitle view below.
        String subtitle = session.getTemplateId() == 86 ? dataHelper.getModuleStringValue(session, 2) : "";
        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // the previous row's state.
        if (!TextUtils.isEmpty(subtitle)) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(subtitle);
        }
        else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        // images
        String imageUrl = AppConfig.getInstance(search.getContext()).getImageUrl(sessions.get(position).getTemplateId(), sessions.get(position).getModuleId(), 1);
        if (!TextUtils.isEmpty(imageUrl)){
            holder.iconView.setVisibility(View.VISIBLE);
            // The thumbnail is a prefixed file in the cache directory: an image name `abc.jpg`
            // loads `t_abc.jpg` from there.
            File thumbImage = new File(imageDirectory, "t_" + imageUrl);
            Picasso.get().load(thumbImage).into(holder.iconView);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new SearchResultClickListener(this, holder));

        // The row is looked up again by the holder's adapter position rather than the `position`
        // argument.
        if (sessions.get(holder.getAdapterPosition()).getTemplateId() == 86) {
            final int sessionId = sessions.get(holder.getAdapterPosition()).getModuleId();
            final boolean bookmarked = favouriteIds.contains(sessionId);
            boolean visited = false;
            // the first time slot of this session decides whether it was visited
            for (ModuleStatus tss: timeSlots) {
                if (tss.moduleId == sessionId) {
                    if (tss.visited) {
                        visited = true;
                    }
                    break;
                }
            }
            // Both icons are made visible explicitly, since a recycled holder may arrive with them
            // hidden by the non-86 branch.
            holder.bookmarkView.setVisibility(View.VISIBLE);
            holder.tickView.setVisibility(View.VISIBLE);
            if (bookmarked) {
                // Bookmarked rows use config colour 8; all others use the default floorplan icon
                // colour resource.
                holder.bookmarkView.setColorFilter(AppConfig.getInstance(search.getContext()).getColor(8));
            }
            else {
                holder.bookmarkView.setColorFilter(search.getContext().getResources().getColor(R.color.floorplan_default_icon));
            }
            if (showNowIndicator) {
                if (visited) {
                    holder.tickView.setColorFilter(AppConfig.getInstance(search.getContext()).getColor(8));
                }
                else {
                    holder.tickView.setColorFilter(search.getContext().getResources().getColor(R.color.floorplan_default_icon));
                }
            }
            else {
                // INVISIBLE rather than GONE keeps the icon's space, so row layouts line up
                // whether or not ticks are shown.
                holder.tickView.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // Non-86 rows hide both icons but keep their space.
            holder.bookmarkView.setVisibility(View.INVISIBLE);
            holder.tickView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return sessions.size();
    }
}
