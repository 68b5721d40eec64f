/*
 * Handles OK in the reset dialog: it dismisses the dialog, calls CellStateFactory.clearStates for
 * template 602 (the template the checklist loads its risks from), then returns the page to state
 * 0.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

class ResetConfirmListener implements  View.OnClickListener {
    final ResetDialogListener owner;
    final MaterialAlertDialog d;

    ResetConfirmListener(ResetDialogListener owner, MaterialAlertDialog d){
        this.owner = owner;
        this.d = d;
    }
    @Override
    public void onClick(View v) {
        d.dismiss();
        CellStateFactory.clearStates(owner.owner.getContext(), 602);
        owner.owner.handleAction(0);
    }

}
