/*
 * Fetches a raw response string from a path on a background thread and delivers it to
 * onStringLoaded on the main thread. It does a GET when execute has no arguments and a POST of the
 * first JSON argument otherwise. When the app is marked offline it delivers null without making a
 * request.
 */
package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

import org.json.JSONObject;

public abstract class StringFetchTask extends AsyncTask<JSONObject, Void, String> {

    private String path;

    protected String doInBackground(JSONObject... params) {
        return fetchString(params);
    }

    protected void onPostExecute(String object) {
        deliverString(object);
    }

    protected String fetchString(JSONObject... params) {

        // Checked on every run, so an offline task still calls onStringLoaded, with null.
        if (!AppConfig.isOnline) {
            return null;
        }

        // execute() with no arguments gives an empty array, so the length check is what selects
        // GET; only params[0] is ever sent.
        if (params == null || params.length == 0) {
            String result = AppUtils.httpGet(path);
            return result;
        } else {
            String result = AppUtils.httpPostJson(params[0], path);
            return result;
        }

    }

    protected void deliverString(String string) {
        onStringLoaded(string);
    }

    public abstract void onStringLoaded(String string);

    public StringFetchTask(String path) {
        this.path = path;
    }

}
