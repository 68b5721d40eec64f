/*
 * Handles the profile check reply started by ContentCallbacks for code 140. Code 200 opens the
 * page with the owner's stored values, and code 400 shows a retry dialog. A null reply or an
 * unreadable response field shows an error page.
 */
package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class JsonResponseHandler extends ObjectFetchTask {

    final ContentCallbacks owner;

    JsonResponseHandler(ContentCallbacks owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        // No response: show an error

        if (response == null) {

            owner.fragment.showPage(AppConfig.getInstance(owner.context).getAppString(301), AppConfig.getInstance(owner.context).getAppString(54));
            return;
        }

        try {

            // Check the response type
            int resultCode = response.getInt("response");

            // Any other code, such as 500, matches neither branch and nothing is shown.
            if (resultCode == 200) { // Valid, open the page again
                PageLauncher.openPage(owner.context, owner.fragment, owner.actionCode, owner.subCode, owner.payload, owner.item, owner.retryCount);
            }
            else if (resultCode == 400) { // Invalid, show the retry dialog

                // RetryHandler reopens the page through this handler's owner once its dialog
                // reports a save.
                new RetryHandler(this, owner.context);
            }
        }
        catch (JSONException ex) {
            owner.fragment.showPage(AppConfig.getInstance(owner.context).getAppString(301), AppConfig.getInstance(owner.context).getAppString(54));
        }
    }
}
