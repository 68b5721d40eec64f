/*
 * Sends an email to the address string held in the clicked view's tag, through LinkOpener.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;

class EmailClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    EmailClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any exception, such as a non-String tag, makes the click do nothing.
            LinkOpener.sendEmail(owner.getActivity(), (String) view.getTag());
        } catch (Exception ex) {
        }
    }
}
