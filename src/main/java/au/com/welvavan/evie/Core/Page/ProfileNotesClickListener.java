/*
 * Opens the notes screen for the profile, keyed "prfn-" plus profileId with type 7 and the display
 * name, and adds it at the owner's own page index.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.screens.NotesFragment;

class ProfileNotesClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    ProfileNotesClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        NotesFragment nf = new NotesFragment();
        nf.setNoteInfo("prfn-" + owner.profileId, 7, owner.displayName);
        owner.getHostActivity().addFragment(nf, owner.pageIndex, true);
    }
}
