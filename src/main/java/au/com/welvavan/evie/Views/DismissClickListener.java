/*
 * Click listener that dismisses the FeedbackDialog it was built with, whichever view was clicked.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final FeedbackDialog dialog;

    DismissClickListener(FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
