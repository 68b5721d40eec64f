/*
 * Fetches the current project's alerts in the background and hands them to a subclass on the main
 * thread. onPreExecute runs first on the main thread: it initialises AppConfig and reads the
 * endpoint into the token field. doInBackground posts the default request JSON to that endpoint
 * and returns the "items" array, an empty array when "count" is below 1, or null on any failure.
 * processAlerts then clears the project's new-alerts preference, stores the highest notification
 * id it finds, and calls onAlertsReceived in every case, including null.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AlertsTask extends AsyncTask<Void, Void, JSONArray> {

    /**
     * Held for the task's lifetime and used both on the background thread (request JSON) and on
     * the main thread (preferences).
     */
    private Context context;
    /**
     * Despite its name, this holds the notification endpoint URL that doInBackground posts to; it
     * is set in onPreExecute, so it is only valid once execute has been called.
     */
    private String token;

    protected void onPreExecute() {
        AppConfig.getInstance(context);
        token = ApiUrls.getNotificationLegacyUrl();
    }

    protected JSONArray doInBackground(Void... args) {
        try {
            long startTime = System.currentTimeMillis();

            // If postJson yields null, getInt throws a NullPointerException, which the generic
            // catch below turns into a null result.
            JSONObject json = AppUtils.postJson(AppConfig.createDefaultJson(context), token);
            // A count of zero returns an empty array rather than null, so processAlerts still
            // clears the new-alerts flag.
            if (json.getInt("count") < 1) {
                return new JSONArray();
            }

            JSONArray data = json.getJSONArray("items");

            long timePassed = System.currentTimeMillis() - startTime;
            // Keeps the call from finishing in under 350 ms: a 120 ms request sleeps 230 ms more,
            // and a 400 ms request does not sleep.
            long timeToSleep = 350 - timePassed;
            if (timeToSleep > 0) {
                Thread.sleep(timeToSleep);
            }

            return data;
        }
        catch (org.json.JSONException e) {
            e.printStackTrace();
            // Both failure paths return null, which tells processAlerts to leave the preferences
            // alone.
            return null;
        }
        catch (Exception e) {
            return null;
        }
    }

    protected void onPostExecute(JSONArray content) {

        processAlerts(content);

    }

    protected void processAlerts(JSONArray alerts) {
        if (alerts != null) {
            // Both preference keys get the project id appended, so each project keeps its own flag
            // and latest id.
            AppUtils.putBooleanPref(context, "KEY_NEW_ALERTS" + AppConfig.getInstance(context).projectId, false);

            // Starts at 0, so a latest id is only saved when some alert has a positive id; for ids
            // 4, 9 and 7 the value 9 is stored.
            int highest = 0;
            try {
                for (int i = 0; i < alerts.length(); i++) {
                    JSONObject alert = alerts.getJSONObject(i);
                    int id = alert.getInt("notificationid");
                    if (id > highest) {
                        highest = id;
                    }
                }

                if (highest > 0) {
                    AppUtils.putIntPref(context, "KEY_LATEST_ALERT" + AppConfig.getInstance(context).projectId, highest);
                }

            } catch (JSONException e) {
                // A malformed alert aborts the scan before anything is saved, even if earlier
                // alerts were valid.
                Log.i("APP_LOG", "CANT SET LATEST: " + e.getMessage());
            }
        }

        // Called even when alerts is null, so implementations must handle null.
        onAlertsReceived(alerts);
    }

    public abstract void onAlertsReceived(JSONArray alerts);

    public AlertsTask(Context context) {
        this.context = context;
    }
}
