/*
 * Handles the response to a public profile request, then forwards the owner to a menu location
 * carrying the resulting id. The owner is refreshed first. On HTTP 200 with a valid UUID in
 * publicProfileId, a sync entry for that id is queued unless one already holds "1", and the id is
 * passed on. On any other status, an entry for the platform is queued instead. A null or
 * unreadable body leaves the id null.
 */
package au.com.welvavan.evie.Core.callbacks;

import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

// Process the response
class PublicProfileCallback extends ObjectFetchTask {

    final BaseActivity owner;
    final String platform;
    final int requestCode;
    final int resultCode;

    PublicProfileCallback(BaseActivity owner, String uri, String platform, int requestCode, int resultCode) {
        super(uri);
        this.owner = owner;
        this.platform = platform;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
        owner.refresh();
        String profileId = null;
        if (json != null) try {
            int responseCode = json.getInt("response");
            if (responseCode == HttpURLConnection.HTTP_OK) {
                String receivedId = json.getString("publicProfileId");
                // only a valid id is queued and passed on
                if (AppUtils.isValidUuid(receivedId)) {
                    SyncManager sync = new SyncManager(owner);
                    SyncItem updateInfo = sync.findItem("pc-" + receivedId, 6);
                    // Enqueuing is skipped only when an existing item already holds "1", so
                    // repeated responses do not queue duplicates.
                    if (updateInfo == null || !updateInfo.data.equals("1")) {
                        SyncManager.enqueue(owner, "pc-" + receivedId, 6, "1");
                    }
                    profileId = receivedId;
                }

            } else {
                SyncManager.enqueue(owner, "os-" + platform, 5, "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PageHeader header = new PageHeader();
        // publicProfileId is put even when it is null, for example after a non-200 response.
        header.additionalQueryString.put("publicProfileId", profileId);
        owner.forwardToMenuWith(requestCode, resultCode, 1000, header);
    }
}
