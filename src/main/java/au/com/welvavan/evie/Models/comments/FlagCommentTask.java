/*
 * Sends a comment flag request. The server response is received but nothing further happens.
 */
package au.com.welvavan.evie.Models.comments;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class FlagCommentTask extends ObjectFetchTask {
    final CommentFlagListener listener;

    FlagCommentTask(CommentFlagListener listener, String url) {
        super(url);
        this.listener = listener;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
    }
}
