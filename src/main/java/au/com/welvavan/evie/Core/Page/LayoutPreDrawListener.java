/*
 * Runs once before the pager's first draw. It stores the header's height in page.scale for
 * scrollHeader, then passes the combined header and subheader height, less one dp, to the adapter
 * as a HeightListener. Example: a 300 px header plus a 100 px subheader gives 400 minus one dp.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Core.HeightListener;
import au.com.welvavan.evie.Models.AppUtils;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final DatePagesPage page;

    LayoutPreDrawListener(DatePagesPage page) {
        this.page = page;
    }

    public boolean onPreDraw() {
        int listPadding = 0;

        if (page.headerView != null) {
            listPadding += page.headerView.getView().getHeight();
            page.scale = page.headerView.getView().getHeight();
        }
        if (page.subheaderLayout != null) {
            listPadding += page.subheaderLayout.getHeight();
        }

        // total height above the list, less one dp
        listPadding -= AppUtils.dpToPx(1, page.getActivity());

        ((HeightListener) page.viewPager.getAdapter()).onHeightChanged(listPadding);

        // Removing the listener makes this run only once. Returning false cancels the current
        // draw, so the next frame shows the new padding.
        page.viewPager.getViewTreeObserver().removeOnPreDrawListener(this);

        return false;
    }
}
