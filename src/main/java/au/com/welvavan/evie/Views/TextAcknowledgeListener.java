/*
 * Click listener for the text notification's OK button; it hands the click to the dialog's
 * acknowledge step.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class TextAcknowledgeListener implements View.OnClickListener {
    final NotificationDialog dialog;

    TextAcknowledgeListener(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.acknowledge();
    }
}
