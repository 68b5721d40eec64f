/*
 * Opens a BundleWebPage built from a fixed layout as a new fragment in the host activity.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Core.Page.BundleWebPage;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Models.FragmentHost;

class OpenPageClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;

    OpenPageClickListener(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        BundleWebPage page = new BundleWebPage();
        page.configure(PageLauncher.loadLayout(owner.getContext(), 220), 1, owner);
        // The page takes the next index while being added at the owner's index: an owner at page 2
        // adds a page numbered 3.
        page.setPageIndex(owner.pageIndex + 1);
        ((FragmentHost) owner.getActivity()).addFragment(page, owner.pageIndex, true);
    }
}
