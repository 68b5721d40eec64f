/*
 * Applies the filter panel. It first runs the fragment's back click handler, then sets the banner
 * state, then filters sections using the current category, date, page and check id lists and the
 * search text.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.View;

class FilterClickListener implements View.OnClickListener {

        final ScheduleFilterFragment fragment;

        FilterClickListener(ScheduleFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

            fragment.backClickListener.onClick(v);

            // Any checked id, non-empty search text or non-zero filterFlags collapses the banner.
            // With no checked ids, empty search and flags 0, it expands instead.
            if(fragment.checkedIds.size() > 0 || !TextUtils.isEmpty(fragment.searchEdit.getText().toString()) || fragment.filterFlags != 0) {
                fragment.collapseBanner();
            } else {
                fragment.expandBanner();
            }

            fragment.filterSections(fragment.categoryIds, fragment.dateIds, fragment.pageIds, fragment.checkIds, fragment.searchEdit.getText().toString());
        }
    }
