/*
 * Confirm dialog constructed with an existing pin and a first-time flag, and linked to a
 * ProfileLoadTask.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.Context;

import au.com.welvavan.evie.Views.ConfirmDialog;

class PromptDialog extends ConfirmDialog {

    final ProfileLoadTask owner;

    PromptDialog(ProfileLoadTask owner, Context context, String existingPin, boolean first) {
        super(context, existingPin, first);
        this.owner = owner;
    }

    @Override
    protected void onResult(boolean response) {
    }
}
