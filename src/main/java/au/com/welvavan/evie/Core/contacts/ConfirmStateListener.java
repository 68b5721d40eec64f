/*
 * Handles OK in the crisis confirmation dialog: it dismisses the dialog, then calls
 * handleAction(2) on the page (reached through the owning listener) to switch it to the report
 * state.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

class ConfirmStateListener implements View.OnClickListener {
    final ConfirmDialogListener owner;

    final MaterialAlertDialog d;

    ConfirmStateListener(ConfirmDialogListener owner, MaterialAlertDialog d) {
        this.owner = owner;
        this.d = d;
    }

    @Override
    public void onClick(View v) {
        d.dismiss();
        owner.owner.handleAction(2);
    }
}
