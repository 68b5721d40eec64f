/*
 * OK handler for the owner's new-alert dialog: it leaves a breadcrumb, dismisses the open dialog
 * and forwards the owner to a fixed menu location, doing neither when no dialog is open.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class AlertOkListener implements View.OnClickListener {

    final BaseActivity owner;

    AlertOkListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View item) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Process new alert 'OK' button clicked. ");
        if (owner.messageDialog != null) {
            owner.messageDialog.dismiss();
            owner.forwardToMenu(45, 1);
        }
    }
}
