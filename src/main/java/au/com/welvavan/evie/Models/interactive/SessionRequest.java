/*
 * Network request for one poll tick. The loaded JSON is handed to SessionPoller.onPollResponse,
 * which treats null as a failed poll.
 */
package au.com.welvavan.evie.Models.interactive;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class SessionRequest extends ObjectFetchTask {
    final SessionPoller poller;

    SessionRequest(SessionPoller poller, String url) {
        super(url);
        this.poller = poller;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        poller.onPollResponse(result);
    }
}
