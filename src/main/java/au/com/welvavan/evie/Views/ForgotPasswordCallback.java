/*
 * Maps the reply to the access-code recovery request onto the login dialog. A null reply shows the
 * general error screen. Otherwise a "response" of 200 counts as success, and any other value, or a
 * missing or non-integer field, counts as failure; both go to showEmailResult.
 */
package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONException;
import org.json.JSONObject;

class ForgotPasswordCallback extends ObjectFetchTask {

    final EvieLoginDialog dialog;

    ForgotPasswordCallback(EvieLoginDialog dialog, String url) {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onObjectLoaded(JSONObject js) {
        if (js == null) {
            dialog.showErrorState();
        } else {
            try {
                boolean result = (js.getInt("response") == 200);
                dialog.showEmailResult(result);
            } catch (JSONException e) {
                dialog.showEmailResult(false);
            }
        }
    }
}
