/*
 * Background job that posts the push token and device type, added to AppConfig's default request
 * fields, to the notification register endpoint. Results are only logged. A response counts as
 * success when its response field is 200.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterPushTask extends AsyncTask<Void, Void, Void> {

    final Context context;
    final String pushId;

    RegisterPushTask(Context c, String t) {
        super();
        context = c;
        pushId = t;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            JSONObject data = AppConfig.createDefaultJson(context);
            data.put("pushId", pushId);
            data.put("deviceType", PushRegistration.deviceType);

            JSONObject json = AppUtils.postJson(data, ApiUrls.getNotificationRegisterUrl());
            if (json == null) {
                Log.e("WELVAVAN", "Failed to register push token - null response");
            } else if (json.getInt("response") != 200) {
                Log.e("WELVAVAN", "Failed to register push token - bad response: " + json.toString());
            }


        } catch (JSONException ex) {
            Log.e("WELVAVAN", "Failed to register push token - json exception", ex);
        } catch (NullPointerException ex) {
            Log.e("WELVAVAN", "Failed to register push notification - build not registered yet");
        }

        return null;
    }

}
