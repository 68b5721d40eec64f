/*
 * NO handler for the prototype alert: it leaves a Bugsnag breadcrumb and dismisses the owner's
 * messageDialog if one is open, with no further action.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class PrototypeNoListener implements View.OnClickListener {

    final BaseActivity owner;

    PrototypeNoListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Process Protoype Alert 'NO' button clicked. ");
        if (owner.messageDialog != null) {
            owner.messageDialog.dismiss();
        }
    }
}
