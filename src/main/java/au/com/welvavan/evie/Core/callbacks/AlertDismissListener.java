/*
 * Clears the owner's messageDialog reference when the dialog is dismissed, so later null checks on
 * it see no open dialog.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnDismissListener {

    final BaseActivity owner;

    AlertDismissListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.messageDialog = null;
    }
}
