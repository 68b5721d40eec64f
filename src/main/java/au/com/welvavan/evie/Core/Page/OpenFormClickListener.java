/*
 * Opens an ImageHeaderFragment built on an empty page template.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Models.FragmentHost;

class OpenFormClickListener implements View.OnClickListener {

    final HomeMenuPage page;

    OpenFormClickListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {

        PageTemplate pt = PageLauncher.createEmptyLayout();

        ImageHeaderFragment ihf = new ImageHeaderFragment();

        ihf.configure(pt, 0, null);
        // The fragment keeps the home page's own index, while the host receives pageIndex + 1 as
        // its position argument.
        ihf.setPageIndex(page.pageIndex);

        FragmentHost host = page.getHostActivity();

        host.addFragment(ihf, page.pageIndex + 1, true);
    }
}
