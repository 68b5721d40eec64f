/*
 * Pager adapter over modules for page type 301. It forwards a picked module's id and position to
 * the page's openModuleAction, and moves the header without animation when the current page's list
 * scrolls.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.ModulePagerAdapter;
import au.com.welvavan.evie.Models.modules.Module;

class PageAdapter extends ModulePagerAdapter {
    final DatePagesPage page;

    PageAdapter(DatePagesPage page, Context context, PageTemplate layoutInfo, ArrayList<Module> items) {
        super(context, layoutInfo, items);
        this.page = page;
    }

    @Override
    public void onModuleSelected(int moduleId, int position) {
        page.openModuleAction(moduleId, position, null);
    }

    @Override
    public void onScrollOffset(int offset, int page) {
        // ignore if not on the current page
        if (page != this.page.viewPager.getCurrentItem()) {
            return;
        }

        // show and move the header
        this.page.scrollHeader(offset, false);
    }
}
