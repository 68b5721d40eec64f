/*
 * Loads a JSON array from a path on a background thread and hands it to onArrayLoaded on the main
 * thread. fetchArray returns null without a request when the app is marked offline. With
 * enforceMinDuration set, the fetch is padded so it takes at least 350 ms in total; otherwise the
 * result is returned as soon as it arrives.
 */
package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONArray;

public abstract class ArrayFetchTask extends AsyncTask<Void, Void, JSONArray> {

    private String path;
    /**
     * Defaults to false; only the two-argument constructor turns it on.
     */
    private boolean enforceMinDuration = false;


    protected JSONArray doInBackground(Void... args) {
        return fetchArray(args);
    }

    protected void onPostExecute(JSONArray array) {
        deliverArray(array);
    }

    protected JSONArray fetchArray(Void... args) {

        // Checked before every fetch, so an offline task still calls onArrayLoaded, with null.
        if (!AppConfig.isOnline) {
            return null;
        }

        if (!enforceMinDuration) {
            return AppUtils.fetchJsonArray(path);
        }

        long startTime = System.currentTimeMillis();
        JSONArray array = AppUtils.fetchJsonArray(path);
        long timePassed = System.currentTimeMillis() - startTime;
        // A 100 ms fetch sleeps another 250 ms; an interrupted sleep is ignored and the array is
        // still returned.
        long timeToSleep = 350 - timePassed;
        if (timeToSleep > 0) {
            try {Thread.sleep(timeToSleep);} catch (InterruptedException e) {}
        }
        return array;
    }

    protected void deliverArray(JSONArray array) {
        onArrayLoaded(array);
    }

    public abstract void onArrayLoaded(JSONArray array);

    public ArrayFetchTask(String path) {
        this.path = path;
    }

    public ArrayFetchTask(String path, boolean enforceMinDuration) {
        this.path = path;
        this.enforceMinDuration = enforceMinDuration;
    }
}
