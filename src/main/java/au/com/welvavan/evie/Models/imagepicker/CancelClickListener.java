/*
 * Click handler for the chooser's Cancel button: it dismisses the dialog, then cancelChooser
 * clears the reference and opens the gallery instead.
 */
package au.com.welvavan.evie.Models.imagepicker;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ImagePicker owner;

    CancelClickListener(ImagePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
        owner.cancelChooser();
    }
}
