/*
 * Opens the module behind a tapped row of a PageListFragment list.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.modules.Module;

class PageItemClickListener implements AdapterView.OnItemClickListener {
    final PageListFragment page;

    PageItemClickListener(PageListFragment page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is one ahead of items, so position 1 maps to items[0] and position 0
        // is ignored.
        int index = position - 1;
        if (index < 0)
            return;

        Module item = page.items.get(index);
        page.openModuleAction(item.getTemplateId(), item.getModuleId(), null);
    }
}
