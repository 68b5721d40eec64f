/*
 * Opens the profile module page, template 70 and module 1, through PageLauncher, passing the home
 * menu page and its page index.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.PageLauncher;

class OpenProfileClickListener implements View.OnClickListener {

    final HomeMenuPage page;

    OpenProfileClickListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        PageLauncher.openModulePage(page.getActivity(), page.getHostActivity(), 70, 1, null, page, page.pageIndex, 0);
    }
}
