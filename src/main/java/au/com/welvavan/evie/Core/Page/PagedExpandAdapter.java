/*
 * Section adapter for SchedulePagerAdapter that links scrolling to the page's floating button. It
 * hides the button when the first visible row index grows and shows it when that index shrinks. It
 * does nothing when the page has no button.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.widget.ExpandableListView;

class PagedExpandAdapter extends ExpandableSectionAdapter {
    final SchedulePagerAdapter pager;

    PagedExpandAdapter(SchedulePagerAdapter pager, Context c, ExpandableListView listView, int groupIndex) {
        super(pager.page, c, listView, groupIndex);
        this.pager = pager;
    }

    @Override
    public void onScrollDirectionChanged(boolean upScroll) {
        if (this.pager.page.floatingButton == null) {
            return;
        }
        if (upScroll) {
            this.pager.page.floatingButton.hide(true);
        } else {
            this.pager.page.floatingButton.show(true);
        }
    }
}
