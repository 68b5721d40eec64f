/*
 * Runs a search request off the main thread and passes the resulting JSON array to the subclass's
 * onTweetsFound on the main thread. The query is URL-encoded into a path under the API base,
 * together with AppConfig's shared query string. An empty query or any failure delivers null.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;

import java.net.URLEncoder;

public abstract class TweetSearchTask extends AsyncTask<Void, Void, JSONArray> {

    private final Context context;
    private final String query;

    public TweetSearchTask(Context context, String query) {
        // Keeping the application context rather than the caller's means the task does not hold on
        // to an activity while it runs.
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public abstract void onTweetsFound(JSONArray tweets);

    @Override
    protected JSONArray doInBackground(Void... params) {
        // A null or empty query returns null without any request.
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        try {
            String url = ApiUrls.getApiBase() + "Twitter/Search?query=" + URLEncoder.encode(query, "UTF-8")
                    + "&" + AppConfig.buildQueryString(context);
            return AppUtils.fetchJsonArray(url);
        } catch (Exception ex) {
            Log.i("WELVAVAN", "TweetSearchTask: " + ex.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray tweets) {
        onTweetsFound(tweets);
    }
}
