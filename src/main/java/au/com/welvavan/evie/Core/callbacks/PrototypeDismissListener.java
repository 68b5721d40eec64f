/*
 * Clears the owner's messageDialog when the prototype alert is dismissed, so later checks see no
 * dialog open.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.DialogInterface;

class PrototypeDismissListener implements DialogInterface.OnDismissListener {

    final BaseActivity owner;

    PrototypeDismissListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.messageDialog = null;
    }
}
