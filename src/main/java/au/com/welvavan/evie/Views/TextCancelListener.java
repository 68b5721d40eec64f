/*
 * Click listener for the text notification's cancel button; a click just dismisses the dialog.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class TextCancelListener implements View.OnClickListener {

    final NotificationDialog dialog;

    TextCancelListener(NotificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
