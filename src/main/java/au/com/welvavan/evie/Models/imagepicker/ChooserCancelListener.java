/*
 * Runs when the chooser dialog is cancelled rather than a button being used, and reports this
 * through the callback's onImagePickCancelled, not through ImagePicker's own method of that name.
 */
package au.com.welvavan.evie.Models.imagepicker;

import android.content.DialogInterface;

class ChooserCancelListener implements DialogInterface.OnCancelListener {
    final ImagePicker owner;

    ChooserCancelListener(ImagePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.listener.onImagePickCancelled();
    }
}
