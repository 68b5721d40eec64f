/*
 * Sends a sync packet through ObjectFetchTask and passes the reply to the SyncManager that created
 * the task, which holds the job id.
 */
package au.com.welvavan.evie.Models.sync;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class SyncUploadTask extends ObjectFetchTask {

    final SyncManager manager;

    SyncUploadTask(SyncManager manager, String apiPath) {
        super(apiPath);
        this.manager = manager;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        manager.handleResponse(response);
    }
}
