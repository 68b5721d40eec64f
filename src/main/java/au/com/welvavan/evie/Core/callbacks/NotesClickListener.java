/*
 * Builds a NotesFragment for the owner's module and adds it to the host activity at the owner's
 * pageIndex.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.screens.NotesFragment;

class NotesClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    NotesClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        NotesFragment notes = new NotesFragment();
        // The key uses the template and module ids with 2, the same value that is passed next; the
        // last argument is config key 1 for the module.
        notes.setNoteInfo(SyncManager.formatKey(owner.getTemplateId(), owner.getModuleId(), 2), 2,
            AppConfig.getInstance(owner.getContext()).getStringValue(owner.getTemplateId(), owner.getModuleId(), 1));
        owner.getHostActivity().addFragment(notes, owner.pageIndex, true);
    }
}
