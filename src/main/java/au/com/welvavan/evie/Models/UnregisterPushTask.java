/*
 * Background job that posts AppConfig's default request fields plus the device type, with no
 * token, to the notification unregister endpoint. Results are only logged. A response counts as
 * success when its response field is 200, and a missing response field surfaces as the logged
 * JSONException.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class UnregisterPushTask extends AsyncTask<Void, Void, Void> {

    final Context context;

    UnregisterPushTask(Context c) {
        super();
        context = c;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            JSONObject data = AppConfig.createDefaultJson(context);
            data.put("deviceType", PushRegistration.deviceType);

            JSONObject resp = AppUtils.postJson(data, ApiUrls.getNotificationUnregisterUrl());
            if (resp == null) {
                Log.e("WELVAVAN", "Failed to unregister push token - null response");
            } else if (resp.getInt("response") != 200) {
                Log.e("WELVAVAN", "Failed to unregister push token - bad response: " + resp.toString());
            }

        } catch (JSONException ex) {
            Log.e("WELVAVAN", "Failed to unregister push token - json exception", ex);
        }
        return null;
    }
}
