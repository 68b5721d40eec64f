/*
 * On click, builds an ImageHeaderFragment over an empty PageTemplate and adds it to the host
 * activity one slot after the AboutPage's own page index.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;

class DialogOpenListener implements View.OnClickListener {
    final AboutPage owner;

    DialogOpenListener(AboutPage p) {
        this.owner = p;
    }

    @Override
    public void onClick(View v) {
        PageTemplate page = PageLauncher.createEmptyLayout();
        ImageHeaderFragment openingFragment = new ImageHeaderFragment();
        openingFragment.configure(page, 0, null);
        // The fragment keeps the owner's index while being inserted at index plus one.
        openingFragment.setPageIndex(this.owner.pageIndex);

        owner.getHostActivity().addFragment(openingFragment, this.owner.pageIndex + 1, true);
    }
}
