/*
 * Cancel handler for the owner's new-alert dialog: it leaves a Bugsnag breadcrumb and dismisses
 * messageDialog if one is open, with no further action.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class AlertCancelListener implements View.OnClickListener {

    final BaseActivity owner;

    AlertCancelListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Process new alert 'Cancel' button clicked. ");
        if (owner.messageDialog != null) {
            owner.messageDialog.dismiss();
        }
    }
}
