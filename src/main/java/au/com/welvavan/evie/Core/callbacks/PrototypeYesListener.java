/*
 * YES handler for the prototype alert, which logs a breadcrumb and dismisses the owner's
 * messageDialog if present, exactly as the NO and OK handlers do.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class PrototypeYesListener implements View.OnClickListener {

    final BaseActivity owner;

    PrototypeYesListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Process Protoype Alert 'YES' button clicked. ");
        if (owner.messageDialog != null) {
            owner.messageDialog.dismiss();
        }
    }
}
