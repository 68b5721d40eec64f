/*
 * Click listener for the image notification's cancel button; a click just dismisses the dialog.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class ImageCancelListener implements View.OnClickListener {

    final NotificationDialog dialog;

    ImageCancelListener(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
