/*
 * Deselects every filter cell and sets filterFlags to 0. It then reruns filterSections with null
 * id lists and an empty search string, and expands the search banner.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ClearSelectionClickListener implements View.OnClickListener {

        final ScheduleFilterFragment fragment;

        ClearSelectionClickListener(ScheduleFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

            for(BookmarkCell item : fragment.filterItems) {
                (item).deselect();
            }
            fragment.filterFlags = 0;

            fragment.filterSections(null, null, null, null, "");
            fragment.expandBanner();
        }
    }
