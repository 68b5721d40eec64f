/*
 * Opens a conversation with the profile on tap, one page past the owner. It pushes a
 * ContactFragment when option 4017 is enabled and a MessagingFragment otherwise.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.screens.ContactFragment;
import au.com.welvavan.evie.screens.MessagingFragment;

import org.json.JSONException;

class MessageClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    MessageClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        try {
            // Both branches use the profile's "publicId" as the conversation id; the option only
            // picks the screen.
            if (AppConfig.getInstance(owner.getContext()).isOptionEnabled(4017)) {
                ContactFragment cf = new ContactFragment();
                // If publicId is missing, the JSONException skips the navigation.
                cf.setConversationId(owner.profileData.getString("publicId"));
                owner.getHostActivity().addFragment(cf, owner.pageIndex + 1, true);
            } else {
                MessagingFragment mf = new MessagingFragment();
                mf.setConversationId(owner.profileData.getString("publicId"));
                owner.getHostActivity().addFragment(mf, owner.pageIndex + 1, true);
            }

        } catch (JSONException e) {
            // does not exist
        }
    }
}
