/*
 * Receives the reply to the email request and shows a short toast: one app string when the reply's
 * response field is 200, and another on a null reply, any other code, or a missing or non-integer
 * field.
 */
package au.com.welvavan.evie.Core;

import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

import org.json.JSONException;
import org.json.JSONObject;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class EmailResponseHandler extends ObjectFetchTask {

    final EmailDialogListener owner;

    EmailResponseHandler(EmailDialogListener owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject object) {
        try {
            if (object != null && object.getInt("response") == 200) {
                Toast.makeText(owner.context, AppConfig.getInstance(owner.context).getAppString(AppLog.code547), Toast.LENGTH_SHORT).show();
                // This return skips the failure toast below, which every other path reaches.
                return;
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }

        Toast.makeText(owner.context, AppConfig.getInstance(owner.context).getAppString(AppLog.code788), Toast.LENGTH_SHORT).show();
    }
}
