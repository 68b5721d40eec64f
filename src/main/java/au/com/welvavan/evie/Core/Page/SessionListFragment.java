/*
 * Polls a server for open voting sessions and lists them. onResume schedules a fetch after one
 * second. Each completed fetch, or a failure to build the request, schedules the next one five
 * seconds later. onPause removes the pending runnable, and the runnable fetches only while the
 * fragment is resumed.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.FilterListFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionListFragment extends FilterListFragment {

    /**
     * Bound to the looper of the thread that creates the fragment; every refresh run is posted
     * through it.
     */
    private android.os.Handler handler = new android.os.Handler();
    private Runnable refreshTask = new SessionListRefreshRunnable(this);

    /**
     * Replaced wholesale by parseSessions; SessionAdapter reads it through this field.
     */
    ArrayList<VotingSessionItem> sessions;

	public SessionListFragment() {
	}

    @Override
    public void buildContentLayout(RelativeLayout layoutData) {
        super.buildContentLayout(layoutData);

        sessions = new ArrayList<VotingSessionItem>();

        this.listView.setAdapter(new SessionAdapter(this));
        this.listView.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset));
        this.listView.setDividerHeight(AppUtils.dpToPx(4, getActivity()));

        this.listView.setOnItemClickListener(new SessionClickListener(this));

        this.showLoading();
    }

    @Override
    public void onPause() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshTask);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.handler != null) {
            // Removing the runnable first keeps at most one refresh pending, so repeated resumes
            // never stack polls.
            this.handler.removeCallbacks(this.refreshTask);
            this.handler.postDelayed(this.refreshTask, 1000);
        }
        super.onResume();
    }

    final void fetchSessions() {
        JSONObject initData;
        String url;
        AppConfig.getInstance(getActivity());
        try {
            initData = AppConfig.createDefaultJson(getActivity());
            url = ApiUrls.getPollingClientSessionsUrl();

            SessionsFetchTask task = new SessionsFetchTask(this, url);
            task.execute(initData);
        } catch (Exception e) {
            if (getActivity() == null) {
                return;
            }
            this.hideSpinner();

            this.scheduleRefresh();
        }
    }

    private void updateEmptyState() {
        if (this.sessions.size() == 0) {
            showEmptyMessage(null, "No Open Sessions");
        } else {
            hideEmptyView();
        }
    }

    final void scheduleRefresh() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshTask);
            this.handler.postDelayed(this.refreshTask, 5000);
        }
    }

    void parseSessions(JSONObject data) {
        JSONArray array;

        // Each response starts a fresh list, so sessions no longer returned disappear from the
        // screen.
        this.sessions = new ArrayList<VotingSessionItem>();

        try {
            array = data.getJSONArray("sessions");
            for (int i = 0; i < array.length(); i++) {
                JSONObject tempItem = array.getJSONObject(i);
                // A missing name or sessionId throws and ends the loop but keeps the earlier
                // entries; for example, a bad third entry leaves two rows.
                VotingSessionItem newItem = new VotingSessionItem(tempItem.getString("name"), tempItem.getString("sessionId"));
                this.sessions.add(newItem);
            }
        } catch (JSONException ex) {
        }
        ((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        // Runs after the notify above, which unwraps a HeaderViewListAdapter and so needs the list
        // to have header or footer views; an empty result shows the no-sessions message.
        this.updateEmptyState();
    }
}
