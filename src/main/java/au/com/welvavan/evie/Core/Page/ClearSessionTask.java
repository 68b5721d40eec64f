/*
 * Network task that sends the logout request; its loaded callback is empty, so the reply is
 * discarded.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class ClearSessionTask extends ObjectFetchTask {

    final HomeMenuPage page;

    ClearSessionTask(HomeMenuPage page, String url) {
        super(url);
        this.page = page;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
    }
}
