/*
 * Camera dialog that, once a value is scanned, closes the owner's active dialog and passes the
 * scanned text to the optional TextCallback.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.Context;

import au.com.welvavan.evie.Views.CameraDialog;
import au.com.welvavan.evie.Views.TextCallback;

class ChoiceDialog extends CameraDialog {

    final BaseActivity owner;
    final TextCallback listener;

    ChoiceDialog(BaseActivity owner, Context context, boolean dummy, TextCallback listener) {
        super(context, dummy);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onScanned(CameraDialog dialog, String uri) {
        // The active dialog is dismissed and cleared before the callback runs, so the callback
        // sees no active dialog on the owner.
        if (owner.activeDialog != null) {
            owner.activeDialog.dismiss();
            owner.activeDialog = null;
        }
        // dispatch the result to the listener
        if (listener != null)
            listener.onText(uri);
    }
}
