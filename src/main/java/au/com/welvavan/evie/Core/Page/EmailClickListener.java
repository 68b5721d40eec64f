/*
 * Starts an email to the profile's "email" address on tap through LinkOpener.sendEmail, using the
 * owner fragment's context.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;

import org.json.JSONException;

class EmailClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    EmailClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // If the email key is absent, the JSONException is swallowed and the tap does nothing.
        try {
            LinkOpener.sendEmail(owner.getContext(), owner.profileData.getString("email"));
        } catch (JSONException e) {
            // does not exist
        }
    }
}
