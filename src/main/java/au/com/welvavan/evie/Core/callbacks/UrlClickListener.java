/*
 * On click, reads the URL from the clicked view's tag and asks LinkOpener to show its external
 * link dialog for the owning fragment's activity.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;

class UrlClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    UrlClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            LinkOpener.showExternalLinkDialog(owner.getActivity(), (String) view.getTag());
        } catch (Exception ex) {
        }
    }
}
