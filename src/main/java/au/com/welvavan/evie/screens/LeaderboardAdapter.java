/*
 * Binds the parsed leaderboard entries to list rows built from the leaderboard cell layout. The
 * owning fragment creates it with the entry list and the total achievement count from the same
 * response. getView reads each entry by index to set the name, points, rank badge and achievement
 * tally, and colours the row whose id matches the stored public profile id. The list can pass back
 * a row view for reuse, so each branch below sets its colours and the picture is reset before a
 * new load.
 */
package au.com.welvavan.evie.screens;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

class LeaderboardAdapter extends BaseAdapter {

    /**
     * Used to reach the activity's resources when colouring a complete achievement tally.
     */
    final LeaderboardFragment owner;
    private Context context;
    private ArrayList<LeaderboardEntry> entries;
    /**
     * Denominator of the shown n/total tally; an entry whose count equals it is highlighted.
     */
    private int totalAchievements;

    AppConfig settings;
    /**
     * Groups thousands with commas and drops decimals, so 1234567 points shows as 1,234,567.
     */
    DecimalFormat pointsFormat;

    public LeaderboardAdapter(LeaderboardFragment owner, Context context, ArrayList<LeaderboardEntry> entries, int achievements) {
        this.owner = owner;
        this.context = context;
        this.entries = entries;
        this.totalAchievements = achievements;

        this.settings = AppConfig.getInstance(context);
        this.pointsFormat = new DecimalFormat("#,###,###,###");
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the index doubles as the id.
        return position;
    }

    /**
     * Typed accessor used by the item click listener to read the tapped entry's profile id.
     */
    public LeaderboardEntry getEntry(int position) { return entries.get(position); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new cell only when the list has no view to reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.leaderboard_cell, null, false);
        }

        final TextView userNameText = (TextView)convertView.findViewById(R.id.leaderboard_user_name);
        final TextView pointsText = (TextView)convertView.findViewById(R.id.leaderboard_user_points);
        final ImageView profilePicture = (ImageView)convertView.findViewById(R.id.leaderboard_profile_picture);
        final TextView userPositionText = (TextView)convertView.findViewById(R.id.leaderboard_user_position);
        final TextView achievementCountText = (TextView)convertView.findViewById(R.id.leaderboard_achievement_count_text);
        final ImageView achievementCountIcon = (ImageView)convertView.findViewById(R.id.leaderboard_achievement_icon);
        final View userPositionBackground = convertView.findViewById(R.id.leaderboard_user_position_background);

        // Clears any picture left in a reused row before Picasso loads this entry's image below.
        profilePicture.setImageResource(R.drawable.blank_thumbnail);

        userNameText.setText(entries.get(position).displayName);

        int entryPosition = entries.get(position).position;
        // Ranks 1 to 3 each get their own badge drawable with white text; every other rank gets a
        // plain white background and black text, which also resets a reused top-three cell.
        switch (entryPosition) {

            case 1:
                userPositionBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leaderboard_position_1));
                userPositionText.setTextColor(0xFFFFFFFF);
                break;

            case 2:
                userPositionBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leaderboard_position_2));
                userPositionText.setTextColor(0xFFFFFFFF);
                break;

            case 3:
                userPositionBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leaderboard_position_3));
                userPositionText.setTextColor(0xFFFFFFFF);
                break;

            default:
                userPositionBackground.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                userPositionText.setTextColor(0xFF000000);
        }

        // Highlights the signed-in user's row; the else branch restores black so a reused
        // highlighted row does not keep the colour.
        if (entries.get(position).publicProfileId.equals(settings.getProfileString("publicId"))) {
                userNameText.setTextColor(settings.getColor(11));
                pointsText.setTextColor(settings.getColor(11));
        }
        else {
                userNameText.setTextColor(Color.parseColor("#000000"));
                pointsText.setTextColor(Color.parseColor("#000000"));
        }

        // An entry holding every achievement, for example 12 of 12, gets the first-place colour on
        // both the icon and the text.
        if ((entries.get(position).achievementCount == totalAchievements)) {

            achievementCountIcon.setColorFilter(owner.getActivity().getResources().getColor(R.color.leaderboardFirstPlace));
            achievementCountText.setTextColor(owner.getActivity().getResources().getColor(R.color.leaderboardFirstPlace));
        }
        else {
            achievementCountIcon.setColorFilter(Color.parseColor("#000000"));
            achievementCountText.setTextColor(Color.parseColor("#000000"));
        }

        // For example 2500 points renders as 2,500 followed by the configured points label.
        pointsText.setText(pointsFormat.format(entries.get(position).points) + " " + settings.getAppString(AppLog.pointsLabel));
        achievementCountText.setText(entries.get(position).achievementCount + "/" + totalAchievements);

        Picasso.get().load(entries.get(position).imageUrl).placeholder(R.drawable.blank_thumbnail).into(profilePicture);
        // Shows the rank with the suffix AppUtils returns for it, raised and in small type through
        // the sup and small tags.
        userPositionText.setText(Html.fromHtml(entryPosition + "<sup><small>" + AppUtils.getOrdinalSuffix(entryPosition) + "</small></sup>"));

        return convertView;
    }


}
