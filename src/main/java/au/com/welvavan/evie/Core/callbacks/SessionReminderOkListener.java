/*
 * OK handler for a session reminder dialog: it leaves a breadcrumb, dismisses that dialog, then
 * forwards the owner to the tab and position given at construction.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

class SessionReminderOkListener implements View.OnClickListener {

    final BaseActivity owner;
    /**
     * The dialog is held here rather than read from the owner's messageDialog.
     */
    final MaterialAlertDialog dialog;
    final int tab;
    final int position;

    SessionReminderOkListener(BaseActivity owner, MaterialAlertDialog dialog, int tab, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.tab = tab;
        this.position = position;
    }

    @Override
    public void onClick(View item) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Session Reminder'OK' button clicked. ");
        dialog.dismiss();
        owner.forwardToMenu(tab, position);
    }
}
