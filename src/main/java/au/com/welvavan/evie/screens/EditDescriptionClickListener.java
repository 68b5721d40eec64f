/*
 * Opens a DescriptionInputDialog filled in with the entry's current description when the edit
 * option is tapped. The listener passes itself in, so the dialog can reach the host and the
 * position through it.
 */
package au.com.welvavan.evie.screens;

import android.view.View;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.TextInputDialog;

/**
 * Launches a dialog to edit a description
 */
class EditDescriptionClickListener implements View.OnClickListener {

    final ImageItemLongClickListener parent;
    final ImageLogEntry entry;
    final int position;

    EditDescriptionClickListener(ImageItemLongClickListener parent, ImageLogEntry entry, int position) {
        this.parent = parent;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        String imageDescription = entry.getDescription();
        // The two codes pick the title and hint strings, and imageDescription is the starting
        // text.
        TextInputDialog dialog = new DescriptionInputDialog(this, parent.host.getActivity(), AppLog.code778, AppLog.code779, imageDescription);
        dialog.create();
        dialog.show();
    }
}
