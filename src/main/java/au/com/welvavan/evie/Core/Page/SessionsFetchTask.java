package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

/**
 * Delivers one polling response to SessionListFragment and schedules the next poll whenever the
 * fragment is still attached.
 */
class SessionsFetchTask extends ObjectFetchTask {
    final SessionListFragment owner;
    SessionsFetchTask(SessionListFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject data) {
        if (this.owner.getActivity() == null) {
            return;
        }
        this.owner.hideSpinner();
        if (data != null) {
            this.owner.parseSessions(data);
        }
        // Reached for null data too, so a failed fetch keeps polling.
        this.owner.scheduleRefresh();
    }
}
