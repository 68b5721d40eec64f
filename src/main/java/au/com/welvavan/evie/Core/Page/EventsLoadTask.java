/*
 * Receives the event array fetched for a script id, hides the page's spinner and hands the array,
 * possibly null, to EventsPage.deliverEvents.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.ArrayFetchTask;

import org.json.JSONArray;

class EventsLoadTask extends ArrayFetchTask {

    final EventsPage owner;

    EventsLoadTask(EventsPage page, String subject, boolean forceRefresh) {
        super(subject, forceRefresh);
        owner = page;
    }

    @Override
    public void onArrayLoaded(JSONArray results) {
        owner.hideSpinner();
        EventsPage.deliverEvents(owner, results);
    }

}
