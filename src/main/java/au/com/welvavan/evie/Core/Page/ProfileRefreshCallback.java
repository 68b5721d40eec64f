/*
 * Refreshes the owner's profile after a new fetch. While the fragment is attached the spinner is
 * hidden. A non-null result replaces profileData and reset redraws; a null result keeps the old
 * data.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class ProfileRefreshCallback extends ObjectFetchTask {

    final ProfileFragment owner;

    ProfileRefreshCallback(ProfileFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        if (owner.getActivity() == null) {
            return;
        }

        owner.hideSpinner();
        if (result != null) {
            owner.profileData = result;
            owner.reset();
        }
    }
}
