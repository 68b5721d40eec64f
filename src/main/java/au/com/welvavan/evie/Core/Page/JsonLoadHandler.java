/*
 * Fetch task for the given path that hands the loaded JSONObject to its SessionDetailPage's
 * applyStatusUpdate.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class JsonLoadHandler extends ObjectFetchTask {
    final SessionDetailPage owner;

    JsonLoadHandler(SessionDetailPage p, String path) {
        super(path);
        this.owner = p;
    }

    @Override
    public void onObjectLoaded(JSONObject object) {
        this.owner.applyStatusUpdate(object);
    }
}
