/*
 * Click handler that only dismisses its MaterialAlertDialog; installed when setOkButton gets a
 * null listener.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class AlertOkListener implements View.OnClickListener {

    final MaterialAlertDialog dialog;

    AlertOkListener(MaterialAlertDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
