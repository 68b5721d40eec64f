package au.com.welvavan.evie.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.kings0615.R;

/**
 * A RecyclerView holder that looks up an achievement row's icon and description views once at
 * creation, so binding code reuses them. The fields are visible only within the Views package.
 */
public class AchievementViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView description;

    public AchievementViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.achievement_icon);
        description = (TextView) itemView.findViewById(R.id.description);
    }
}
