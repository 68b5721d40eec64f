/*
 * Sets the owner's messageDialog to null on dismissal, so the owner's null checks treat no message
 * dialog as open.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnDismissListener {

    final BaseActivity owner;

    MessageDismissListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.messageDialog = null;
    }
}
