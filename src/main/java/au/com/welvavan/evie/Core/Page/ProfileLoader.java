/*
 * Handles the result of a profile fetch for ProfileFragment. A null result shows a not-synced
 * message and, when there is a badge reference, queues an "os-" sync item. A result without a
 * valid UUID publicId shows not-found. A valid profile is stored on the owner, a "pc-" sync item
 * is queued unless one with data "1" exists, and render is called.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.kings0615.R;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileLoader extends ObjectFetchTask {

    final ProfileFragment owner;

    ProfileLoader(ProfileFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        if (owner.getActivity() == null) {
            return;
        }

        owner.hideSpinner();
        if (result == null) {
            // On a null result the name shows a fallback string and the message uses the
            // not-synced icon.
            owner.nameView.setText(owner.resources.getAppString(AppLog.code372));
            owner.addMessageView(null, owner.resources.getAppString(AppLog.code434), R.drawable.icon_saved_not_sync);

            // add to sync queue
            if (!TextUtils.isEmpty(owner.badgeReference)) {
                // Keyed "os-" plus the badge reference, with type 5 and data "0"; skipped when
                // there is no badge reference.
                SyncManager.enqueue(owner.getContext(), "os-" + owner.badgeReference, 5, "0");
            }

        } else {
            try {

                // loaded is set for a private profile before the publicId check, so it stays set
                // even if the profile is rejected below.
                if (result.has("PrivateProfile") && result.getBoolean("PrivateProfile")) {
                    owner.loaded = true;
                }

                // publicId must be present and pass isValidUuid; otherwise the not-found view is
                // shown and render is not reached.
                if (!result.has("publicId") ||
                        !AppUtils.isValidUuid(result.getString("publicId"))) {
                    owner.nameView.setText("Profile not found");
                    owner.addMessageView(null, owner.resources.getAppString(AppLog.code415), R.drawable.icon_magnifying_glass);
                    return;
                }

                owner.profileData = result;
                // profileId feeds the "pc-" sync key below and the owner's click listeners.
                owner.profileId = result.getString("publicId");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // check sync store to prevent duplicate requests
            if (!TextUtils.isEmpty(owner.badgeReference)) {
                SyncManager sm = new SyncManager(owner.getContext());
                // An existing type-6 item with data "1" means nothing is queued. A missing item,
                // or one with other data, queues "1".
                SyncItem item = sm.findItem("pc-" + owner.profileId, 6);
                if (item == null || !item.data.equals("1")) {
                    SyncManager.enqueue(owner.getContext(), "pc-" + owner.profileId, 6, "1");
                }
            }

            // Reached only when no not-found return happened above.
            owner.render();
        }
    }
}
