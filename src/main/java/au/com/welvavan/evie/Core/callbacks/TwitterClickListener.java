/*
 * Opens the Twitter target held as a String in the clicked view's tag, through LinkOpener.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;

class TwitterClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    TwitterClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any exception, such as a non-String tag, makes the click do nothing.
            LinkOpener.openTwitter(owner.getActivity(), (String) view.getTag());
        } catch (Exception ex) {
        }
    }
}
