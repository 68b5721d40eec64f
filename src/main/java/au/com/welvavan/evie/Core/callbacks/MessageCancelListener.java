/*
 * Cancel handler for the owner's new-message dialog: it leaves a Bugsnag breadcrumb and dismisses
 * messageDialog when one is open, without opening the pending item.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class MessageCancelListener implements View.OnClickListener {

    final BaseActivity owner;

    MessageCancelListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Process new message 'Cancel' button clicked. ");
        if (owner.messageDialog != null) {
            owner.messageDialog.dismiss();
        }
    }
}
