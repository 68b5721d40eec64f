/*
 * Opens a new image-header page from a profile. It builds an empty layout template, configures an
 * ImageHeaderFragment with module 0 and no parent, and adds it one page past the owner.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.callbacks.BaseActivity;

class NewPageClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    NewPageClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        // A host that is not a BaseActivity ignores the tap.
        if (owner.getActivity() instanceof BaseActivity) {
            PageTemplate template = PageLauncher.createEmptyLayout();
            ImageHeaderFragment ihf = new ImageHeaderFragment();
            ihf.configure(template, 0, null);
            // The new page gets the owner's page index even though it is added at the index plus
            // one.
            ihf.setPageIndex(owner.pageIndex);
            owner.getHostActivity().addFragment(ihf, owner.pageIndex + 1, true);
        }
    }
}
