/*
 * Copies the config reply's top-level keys into a string map. It then starts content sync with
 * that map or, when nothing was read, tells the loader to finish straight away.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class ProjectConfigCallback extends ObjectFetchTask {
    final ProjectLoader manager;

    ProjectConfigCallback(ProjectLoader projectLoader, String url) {
        super(url);
        this.manager = projectLoader;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {

        HashMap<String, String> params = new HashMap<>();
        if (response != null) {
            try {
                Iterator<String> keys = response.keys();
                while (keys.hasNext()) {
                    String key;
                    String value;

                    key = keys.next();
                    // A JSONException ends the loop; keys copied before it stay in the map.
                    value = response.getString(key);
                    params.put(key, value);
                }
            } catch (JSONException e){
                    e.printStackTrace();
            }
        }
        // The map is empty when the reply is null, has no keys, or fails on its first key; sync
        // and asset download are then skipped.
        if (params.size() == 0) {
            this.manager.loaderManager.onFinish();
            return;
        }
        this.manager.syncContent(params);
    }
}
