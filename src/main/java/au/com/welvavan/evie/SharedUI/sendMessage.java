package au.com.welvavan.evie.SharedUI;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

/**
 * A fetch task for a send URL. It always clears the sending state first, then either shows the
 * alert or clears the input and fetches the comments again.
 */
final class sendMessage extends ObjectFetchTask {

    final CommentActivity activity;

    sendMessage(CommentActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        activity.sending = false;
        activity.hideSendingIndicator();
        // optInt defaults to 200, so an empty object counts as success, while a response field of
        // 500 or a null response shows the alert.
        if (response == null || response.optInt("response", 200) != 200) {
            activity.showAlertDialog();
            return;
        }
        activity.clearInput();
        activity.fetchComments();
    }
}
