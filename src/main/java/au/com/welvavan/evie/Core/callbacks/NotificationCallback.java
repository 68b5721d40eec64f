/*
 * Fetch task that shows a NotificationDialog for the notification in a loaded JSON response.
 * Nothing is shown when the JSON is null, when its response field is not HTTP 200, when the
 * notification object fails to parse, or when any exception is thrown while reading it.
 */
package au.com.welvavan.evie.Core.callbacks;

import au.com.welvavan.evie.Models.NotificationInfo;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.evie.Views.NotificationDialog;

import java.net.HttpURLConnection;

import org.json.JSONObject;

// The latest notification has been loaded
class NotificationCallback extends ObjectFetchTask {

    final BaseActivity owner;

    NotificationCallback(BaseActivity owner, String uri) {
        super(uri);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
        if (json == null)
            return;

        try {
            // The response field holds an HTTP status code inside the body, and it is compared
            // against 200.
            int responseCode = json.getInt("response");
            if (responseCode != HttpURLConnection.HTTP_OK)
                return;

            NotificationInfo item = new NotificationInfo();
            if (item.parseJson(json.getJSONObject("notification"))) {
                NotificationDialog dialog = new NotificationDialog(owner, owner, item);
                dialog.show();
            }
        } catch (Exception ex) {
        }
    }
}
