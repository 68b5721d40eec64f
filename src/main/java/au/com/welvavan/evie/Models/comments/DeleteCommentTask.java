/*
 * Sends the delete request built by CommentDeleteListener. It runs that listener's onDeleted
 * callback once the response object has loaded.
 */
package au.com.welvavan.evie.Models.comments;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class DeleteCommentTask extends ObjectFetchTask {
    final CommentDeleteListener listener;

    DeleteCommentTask(CommentDeleteListener listener, String url) {
        super(url);
        this.listener = listener;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
        // The response body is not examined. Any loaded response counts as a successful delete.
        listener.onDeleted.run();
    }
}
