/*
 * Network fetch for a vote submission. The JSON result is handed straight to the owning view's
 * handleVoteResponse, which checks it.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONObject;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;


class VoteRequest extends ObjectFetchTask {

    final QuestionVoteView owner;

    VoteRequest(QuestionVoteView owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject data) {
        owner.handleVoteResponse(data);
    }
}
