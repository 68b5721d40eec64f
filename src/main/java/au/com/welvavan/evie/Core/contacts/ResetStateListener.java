/*
 * Handles the start row in state 0: it clears the shown rows, then moves the page to state 1.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

class ResetStateListener implements View.OnClickListener {

    final CrisisPage owner;

    ResetStateListener(CrisisPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.riskAdapter.clearViews();
        owner.handleAction(1);
    }
}
