/*
 * Installed on each section adapter's list. On every scroll it compares the list's first visible
 * position with the adapter's stored scrollPosition. It reports a larger position as
 * onScrollDirectionChanged(true) and a smaller one as false, then stores the new position.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final ExpandableSectionAdapter parent;
    final ScheduleFilterFragment page;

    ScrollListener(ExpandableSectionAdapter p, ScheduleFilterFragment f) {
        this.parent = p;
        this.page = f;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Ignores events from any list whose id differs from the adapter's own.
        if (view.getId() == this.parent.listView.getId()) {
            final int currentFirstVisibleItem = this.parent.listView.getFirstVisiblePosition();

            // Equal positions report nothing; moving from 4 to 6 reports true, and from 6 to 5
            // reports false.
            if (currentFirstVisibleItem > this.parent.scrollPosition) {

                parent.onScrollDirectionChanged(true);
            } else if (currentFirstVisibleItem < this.parent.scrollPosition) {

                parent.onScrollDirectionChanged(false);
            }

            this.parent.scrollPosition = currentFirstVisibleItem;

        }
    }

}
