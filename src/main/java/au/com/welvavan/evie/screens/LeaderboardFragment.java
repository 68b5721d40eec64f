/*
 * Shows a ranked leaderboard list that is fetched from the API when the view is created and again
 * on each swipe to refresh. loadLeaderboard starts a LeaderboardLoader whose result comes back to
 * onLeaderboardLoaded; that hides the progress indicator, shows the offline text on a null result,
 * and otherwise parses the profiles into entries, builds a new adapter and scrolls. The first load
 * scrolls toward the user's own row, while later loads return to the last row tapped, as stored by
 * the item click listener. The depth set here is passed on when a tapped profile is opened.
 */
package au.com.welvavan.evie.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    LeaderboardAdapter adapter;
    View rootView;

    // Leaderboard data
    int ownPosition = -1;
    /**
     * Set after the first successful load, so later refreshes scroll to the selected row rather
     * than the user's own row.
     */
    boolean initialScrollDone = false;
    /**
     * Index of the last row tapped, written by LeaderboardItemClickListener; 0 means no scroll
     * happens on refresh.
     */
    int selectedPosition = 0;
    /**
     * Navigation depth passed to BaseActivity.joinProfile when a row is tapped.
     */
    int depth;

    private Context context;

    // Views
    SwipeRefreshLayout swipeRefresh;
    ListView listView;
    TextView offlineText;
    RelativeLayout holder;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection, Bundle bundle)
    {
        // The progress indicator is shown over the root view right after inflation and hidden
        // again in onLeaderboardLoaded.
        rootView = inflater.inflate(R.layout.leaderboard_fragment, null, false);
        attachRootView();

        AppConfig settings = AppConfig.getInstance(getContext());

        int titleColor = settings.getColor(9);

        TextView titleText = (TextView)rootView.findViewById(R.id.leaderboard_page_name);
        titleText.setText(settings.getAppString(204));
        titleText.setTextColor(titleColor);

        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.leaderboard_swiperefresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        View topRowBackground = rootView.findViewById(R.id.leaderboard_page_details);
        topRowBackground.setBackgroundColor(settings.getColor(8));

        listView = (ListView)rootView.findViewById(R.id.leaderboard_listview);

        offlineText = (TextView)rootView.findViewById(R.id.leaderboard_offline_text);
        offlineText.setText(settings.getAppString(54));

        holder = (RelativeLayout)rootView.findViewById(R.id.leaderboard_viewholder);

        // On KitKat or later the header's top padding is the status bar height plus 10dp, so its
        // content sits below the status bar; with a 72px bar at a density where 10dp is 30px, the
        // top padding is 102px.
        if (AppUtils.isKitKatOrLater()) {
            int sidePadding = AppUtils.dpToPx(10, getActivity());
            int topPadding = AppUtils.getStatusBarHeight(getActivity()) + sidePadding;
            topRowBackground.setPadding(sidePadding, topPadding, sidePadding, sidePadding);
        }

        // The fetch is asynchronous; the list has no adapter until onLeaderboardLoaded runs.
        loadLeaderboard();

        return rootView;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Posts the default request JSON from AppConfig to the leaderboard-by-points URL; each call,
     * refreshes included, starts a new loader.
     */
    private void loadLeaderboard() {

        // fetch leaderboard from API
        JSONObject data = AppConfig.createDefaultJson(getContext());
        new LeaderboardLoader(this, ApiUrls.getLeaderboardAllByPointsUrl()).execute(data);
    }

    // Scroll list to a specific position
    private void scrollToPosition(int position, int duration)
    {
        // Scrolls only for an index past the first row and inside the list, and only when that row
        // lies below the last visible one; -1 from findOwnPosition and 0 both skip scrolling.
        if (position > 0 && position < listView.getAdapter().getCount()) {
            if (position > listView.getLastVisiblePosition()) {
                // The row's top is placed 40dp above the list's vertical middle, so on an 800px
                // list at density 2 it lands at 400 - 80 = 320px.
                int itemHeight = 40;
                listView.smoothScrollToPositionFromTop(position, listView.getHeight() / 2 - AppUtils.dpToPx(itemHeight, context), duration);
            }
        }

        // Runs whether or not a scroll happened.
        adapter.notifyDataSetChanged();
    }

    void onLeaderboardLoaded(JSONObject leaderboard) {

        // Hides the progress indicator first so it goes away on every outcome, failures included.
        detachRootView();

        swipeRefresh.setRefreshing(false);

        // A null result is treated as offline: the message is shown and the list hidden, with any
        // earlier adapter left in place.
        if (leaderboard == null) {
            offlineText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            return;
        }

        swipeRefresh.setRefreshing(false);

        // A missing or unreadable response code stays 0, so it fails the 200 check below.
        int response = 0;
        try {
            response = leaderboard.getInt("response");
        } catch (JSONException e) {
            AppLog.logMessage(e.getMessage());
        }

        // Any status other than 200 returns here, leaving the view as it was and not showing the
        // offline text.
        if (response != 200) {
            if (getActivity() instanceof BaseActivity) {

            }
            return;
        }

        JSONArray profiles = null;

        // If profiles is missing, the exception skips the total too, so the list comes out empty
        // and the total stays 0; if only the total is missing, it stays 0.
        int totalAchCount = 0;

        try {
            profiles = leaderboard.getJSONArray("profiles");
            totalAchCount = leaderboard.getInt("totalAchievementCount");
        } catch (JSONException e) {
            AppLog.logMessage(e.getMessage());
        }
        catch (NumberFormatException e) {
            AppLog.logMessage(e.getMessage());
        }

        ArrayList<LeaderboardEntry> entries = parseEntries(profiles);

        // The user's own index is found before the adapter is built, so the first scroll can
        // target it.
        ownPosition = findOwnPosition(entries);
        // A fresh adapter replaces the old one on every load, and the click listener reads the
        // entries through this field.
        adapter = new LeaderboardAdapter(this, getContext(), entries, totalAchCount);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        offlineText.setVisibility(View.INVISIBLE);

        adapter.notifyDataSetChanged();

        // The first load scrolls over 500 ms to the user's row; later loads jump straight back to
        // the last tapped row when one was tapped.
        if (!initialScrollDone) {
            scrollToPosition(ownPosition, 500);
            initialScrollDone = true;
        } else {
            if (selectedPosition != 0) {
                scrollToPosition(selectedPosition, 0);
            }
        }

        // launch profile on entry select
        listView.setOnItemClickListener(new LeaderboardItemClickListener(this));

    }

    // Create list entries from JSON array
    private ArrayList<LeaderboardEntry> parseEntries(JSONArray array) {

        // Builds one entry per JSON object; an object missing any field is logged and skipped
        // while the rest are kept, and a null array yields an empty list.
        ArrayList<LeaderboardEntry> entries = new ArrayList<LeaderboardEntry>();

        if (null != array) {

            for (int i=0; i<array.length();i++) {

                try {

                    LeaderboardEntry entry = new LeaderboardEntry(this);
                    entry.publicProfileId = array.getJSONObject(i).getString("publicProfileId");
                    entry.displayName = array.getJSONObject(i).getString("displayName");
                    // The image URL joins the asset base, the configured project id and the short
                    // image name prefixed with t_, as in base + projects/7/delegates/t_ +
                    // imageShort.
                    entry.imageUrl = ApiUrls.assetsBase + "projects/" + (AppConfig.getInstance(getContext()).projectId.toString()) + "/delegates/t_" + array.getJSONObject(i).getString("imageShort");
                    entry.points = array.getJSONObject(i).getInt("points");
                    entry.achievementCount = array.getJSONObject(i).getInt("achievementCount");
                    // position is the server's rank, which drives the badge and suffix, while the
                    // list index is what scrolling uses.
                    entry.position = array.getJSONObject(i).getInt("position");

                    entries.add(entry);
                }
                catch (JSONException e) {
                    AppLog.logMessage(e.getMessage());
                }
                catch (NumberFormatException e) {
                    AppLog.logMessage(e.getMessage());
                }
            }
        }
        return entries;
    }

    //
    //  SwipeRefreshLayout callback
    //
    @Override
    public void onRefresh()
    {
        // Reloads from the API; the refresh spinner is cleared in onLeaderboardLoaded.
        loadLeaderboard();
    }

    public void attachRootView() {
        // Only a BaseActivity host can show the overlay; other hosts get none.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressBar((ViewGroup) rootView);
        }
    }

    public void detachRootView() {
        if ((getActivity() instanceof BaseActivity)) {
            // Hiding is skipped when the fragment has no BaseActivity host, for example after
            // being detached before the load finished.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).hideProgressBar((ViewGroup) rootView);
            }
        }
    }

    /**
     * Returns the list index, not the server rank, of the first entry whose profile id matches the
     * stored publicId, or -1 if none does; with ids a, b, c and publicId b it returns 1.
     */
    private int findOwnPosition(ArrayList<LeaderboardEntry> entries) {

        final String publicId = AppConfig.getInstance(getContext()).getProfileString("publicId");

        for (int i=0; i<entries.size(); i++) {
            if (publicId.equals(entries.get(i).publicProfileId)) {
                return i;
            }
        }

        return -1;
    }
}
