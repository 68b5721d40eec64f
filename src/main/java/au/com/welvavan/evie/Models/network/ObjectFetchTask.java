/*
 * Fetches one JSON object from a path on a background thread and delivers it to onObjectLoaded on
 * the main thread. It does a GET when execute is called with no arguments and a POST of the first
 * argument otherwise. An optional delay set through setDelay runs before the request, and an
 * offline app gets null without any request.
 */
package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

public abstract class ObjectFetchTask extends AsyncTask<JSONObject, Void, JSONObject> {

    private String path;
    private int delayMs = 0;

    protected JSONObject doInBackground(JSONObject... params) {
        return fetchObject(params);
    }

    protected void onPostExecute(JSONObject object) {
        deliverObject(object);
    }

    protected JSONObject fetchObject(JSONObject... params) {

        // Only delays from 1 to 4999 ms are honoured: 2000 waits two seconds, while 0 or 6000 do
        // not wait.
        if (delayMs > 0 && delayMs < 5000) {
            try {Thread.sleep(delayMs);} catch (Exception e) {}
        }

        // Checked after the delay, so a delayed task waits even when it then returns null for
        // being offline.
        if (!AppConfig.isOnline) {
            return null;
        }

        // execute() with no arguments passes an empty array, not null, so both checks are needed
        // for the GET branch; any extra arguments after the first are ignored.
        if (params == null || params.length == 0) {
            return AppUtils.fetchJson(path);
        } else {
            return AppUtils.postJson(params[0], path);
        }

    }

    protected void deliverObject(JSONObject object) {
        onObjectLoaded(object);
    }

    public abstract void onObjectLoaded(JSONObject object);

    public ObjectFetchTask(String path) {
        this.path = path;
    }

    /**
     * Returns this so the delay can be chained before execute.
     */
    public ObjectFetchTask setDelay(int delay) {
        this.delayMs = delay;
        return this;
    }

}
