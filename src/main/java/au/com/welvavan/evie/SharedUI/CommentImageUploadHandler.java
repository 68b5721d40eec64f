/*
 * Handles the result of a comment image upload sent through the async HTTP client. Both outcomes
 * first clear the activity's sending flag and hide its indicator. Success also needs the JSON
 * body's response field to equal 200 before the input is cleared and the comments are fetched
 * again; otherwise the alert dialog is shown.
 */
package au.com.welvavan.evie.SharedUI;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.AppLog;
import com.bugsnag.android.Bugsnag;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

class CommentImageUploadHandler extends AsyncHttpResponseHandler {

    final CommentActivity activity;

    CommentImageUploadHandler(CommentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        activity.sending = false;
        activity.hideSendingIndicator();
        try {
            // A body that is not JSON, has no response field, or carries a value such as 500 all
            // land in the catch. The bare Exception has a null message, so null is what gets
            // logged.
            JSONObject json = new JSONObject(new String(response));
            if (json.getInt("response") != 200) {
                throw new Exception();
            }
        } catch (Exception ex) {
            AppLog.logMessage(ex.getMessage());
            activity.showAlertDialog();
            return;
        }
        activity.clearInput();
        activity.fetchComments();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.sending = false;
        activity.hideSendingIndicator();
        activity.showAlertDialog();
        // Transport failures are also reported to Bugsnag with the throwable, after the alert is
        // shown.
        Bugsnag.notify(error);
    }
}
