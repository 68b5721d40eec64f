/*
 * A fetch task for the comment list at a given URL. A null result shows the no-comments image, and
 * any JSON object goes to loadComments.
 */
package au.com.welvavan.evie.SharedUI;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

final class getComments extends ObjectFetchTask {

    final CommentActivity activity;

    getComments(CommentActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onObjectLoaded(JSONObject data) {
        if (data == null) {
            activity.showNoCommentsImage();
            return;
        }
        activity.loadComments(data);
    }
}
