/*
 * Turns the server reply to the notes email request into the login dialog's next screen. A
 * "response" of 200 shows the sent message with its own text, and any other code shows the confirm
 * screen. A null reply, a missing field or any other exception shows the error screen.
 */
package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class ProfileRequestCallback  extends ObjectFetchTask {

    final EvieLoginDialog dialog;

    ProfileRequestCallback(EvieLoginDialog dialog, String url) {
        super(url);
        this.dialog = dialog;
    }

    @Override
    public void onObjectLoaded(JSONObject js) {
        try {
            int result = (js.getInt("response"));
            if (result == 200) {
                dialog.showSentMessage(AppConfig.getInstance(dialog.getContext()).getAppString(31),
                        AppConfig.getInstance(dialog.getContext()).getAppString(AppLog.code427));
            }
            else {
                dialog.showConfirmState();
            }
        } catch (Exception e) {
            dialog.showErrorState();
        }
    }
}
