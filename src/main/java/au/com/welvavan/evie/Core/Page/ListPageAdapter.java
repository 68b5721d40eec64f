/*
 * Pager adapter over month sections for page type 303. Picking an item opens a module through the
 * page, which also records the current page, and list scrolling moves the header without
 * animation.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.SectionPagerAdapter;
import au.com.welvavan.evie.Models.ItemResult;

class ListPageAdapter extends SectionPagerAdapter {
    final DatePagesPage page;

    ListPageAdapter(DatePagesPage page, Context context, PageTemplate layoutInfo, ArrayList<ItemResult> items) {
        super(context, layoutInfo, items);
        this.page = page;
    }

    @Override
    public void onItemSelected(int resultId, int typeId) {
        page.openModuleAction(resultId, typeId, null);
    }

    @Override
    public void onListScrolled(int offset, int page) {
        // ignore if not on the current page
        if (page != this.page.viewPager.getCurrentItem()) {
            return;
        }

        // show and move the header
        this.page.scrollHeader(offset, false);

    }
}
