/*
 * Click listener for the image notification's OK button; it hands the click to the dialog's
 * acknowledge step.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class ImageAcknowledgeListener implements View.OnClickListener {

    final NotificationDialog dialog;

    ImageAcknowledgeListener(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.acknowledge();
    }
}
