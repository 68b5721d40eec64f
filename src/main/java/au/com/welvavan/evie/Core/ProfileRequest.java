/*
 * Fetches the profile page JSON. If the fragment still has an activity, it hides the spinner and
 * passes the result to ProfilePage.handleResponse.
 */
package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

import org.json.JSONObject;

class ProfileRequest extends ObjectFetchTask {

    final ProfilePage owner;

    ProfileRequest(ProfilePage owner, String url)
    {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        if (owner.getActivity() == null) {
            return;
        }
        owner.hideSpinner();
        owner.handleResponse(result);
    }

}
