/*
 * Places a call to the profile's number on tap by passing the "contactNumber" string from the
 * owner's profile JSON to LinkOpener.openFile.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;

import org.json.JSONException;

class CallClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    CallClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // A profile without a contactNumber key throws JSONException, so the tap does nothing.
        try {
            LinkOpener.openFile(owner.getActivity(), owner.profileData.getString("contactNumber"));
        } catch (JSONException e) {
            // does not exist
        }
    }
}
