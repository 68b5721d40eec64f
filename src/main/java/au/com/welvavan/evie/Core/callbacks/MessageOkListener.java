/*
 * OK handler for the owner's new-message dialog: it leaves a breadcrumb, dismisses messageDialog
 * and opens the owner's pending item, doing neither when no dialog is open.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class MessageOkListener implements View.OnClickListener {

    final BaseActivity owner;

    MessageOkListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View item) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Process new message 'OK' button clicked. ");
        if (owner.messageDialog != null) {
            owner.messageDialog.dismiss();
            owner.openPendingItem();
        }
    }
}
