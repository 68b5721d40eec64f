/*
 * Fetches the event JSON array from a URL; it hides loading, then shows the fragment's error
 * dialog if the array is null, else hands it to onEventsLoaded.
 */
package au.com.welvavan.evie.screens;

import org.json.JSONArray;

import au.com.welvavan.evie.Models.network.ArrayFetchTask;

class WayfindingEventLoader extends ArrayFetchTask {

    final WayfindingSelectorFragment owner;

    WayfindingEventLoader(WayfindingSelectorFragment owner, String url) {
        super(url);

        this.owner = owner;
    }

    @Override
    public void onArrayLoaded(JSONArray ja) {

        owner.hideLoading();

        if (ja == null) {
            owner.showEventLoadError();
        } else {
            owner.onEventsLoaded(ja);
        }
    }
}
