/*
 * Routes taps on home menu module buttons to a new page pushed one index above the home page. It
 * picks the page class from the module id held in the tapped view's tag.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class MenuActionClickListener implements View.OnClickListener {

    final HomeMenuPage page;

    MenuActionClickListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {

        // The tag must be a non-null Integer or the unboxing cast throws. HomeMenuPage uses 22 for
        // the merged sessions entry and 125 for the schedule entry.
        int moduleId = (int) view.getTag();

        switch (moduleId) {
            case 22:
                MySchedulePage sessions = new MySchedulePage();
                sessions.configure(page.layoutInfo, 0, null);
                sessions.setPageIndex(page.pageIndex + 1);
                page.getHostActivity().addFragment(sessions, page.pageIndex, true);
                break;
            case 125:
                ProfilesPage nc = new ProfilesPage();
                nc.configure(page.layoutInfo, 0, null);
                nc.setPageIndex(page.pageIndex + 1);
                page.getHostActivity().addFragment(nc, page.pageIndex, true);
                break;
            // Any other id opens a PageListFragment configured with that id.
            default:
                PageListFragment pl = new PageListFragment();
                pl.configure(page.layoutInfo, moduleId, null);
                pl.setPageIndex(page.pageIndex + 1);
                page.getHostActivity().addFragment(pl, page.pageIndex, true);
                break;
        }
    }
}
