/*
 * Fetch task for a URL whose loaded JSON object is handed unchanged to the owner's
 * applyStatusUpdate; no checks are made here.
 */
package au.com.welvavan.evie.Core.callbacks;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class JsonCallback extends ObjectFetchTask {

    final CoreLayoutFragment owner;

    JsonCallback(CoreLayoutFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
        owner.applyStatusUpdate(json);
    }
}
