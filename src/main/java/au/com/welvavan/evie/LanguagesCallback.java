/*
 * Fetches the language list from the given URL. Once the reply is loaded, it hides the loading
 * indicator and either passes the languages array to the loader or shows a "No Languages
 * available" result.
 */
package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.kings0615.R;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

class LanguagesCallback extends ObjectFetchTask {
    final Loader loader;

    LanguagesCallback(Loader loader, String url) {
        super(url);
        this.loader = loader;
    }

    @Override
    public void onObjectLoaded(JSONObject object) {
        loader.hideLoading();
        try {
            // A null object, a response other than 200, and any exception while reading the JSON,
            // such as a missing key, all lead to the same failure result.
            if (object != null && object.getInt("response") == HttpURLConnection.HTTP_OK) {
                JSONArray languages = object.getJSONArray("languages");
                loader.onItemsReceived(languages);
            } else {
                loader.onResult("Select Language", "No Languages available", R.drawable.loader_icon_code, false);
            }
        } catch (Exception ex) {
            loader.onResult("Select Language", "No Languages available", R.drawable.loader_icon_code, false);
        }
    }
}
