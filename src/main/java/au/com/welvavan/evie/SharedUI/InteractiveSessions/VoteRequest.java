package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.FileManifest;

class VoteRequest extends FileManifest.ObjectFetchTask {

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
