/*
 * Click handler that only dismisses the MaterialAlertDialog it was built with, the default cancel
 * action.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class AlertCancelListener implements View.OnClickListener {

    final MaterialAlertDialog dialog;

    AlertCancelListener(MaterialAlertDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
