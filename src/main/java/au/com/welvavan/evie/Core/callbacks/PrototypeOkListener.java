/*
 * OK handler for the prototype alert: it records a Bugsnag breadcrumb and dismisses the owner's
 * messageDialog when one is open; nothing else follows.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class PrototypeOkListener implements View.OnClickListener {

    final BaseActivity owner;

    PrototypeOkListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View item) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Process Protoype Alert'OK' button clicked. ");
        if (owner.messageDialog != null) {
            owner.messageDialog.dismiss();
        }
    }
}
