/*
 * A ModuleScanTask over the given states for a child template. When the scan ends, onScanned
 * reloads the states, gives them to the pager adapter for pages built later, and pushes them into
 * each live page's TableCellAdapter.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.HashMap;

import au.com.welvavan.evie.Core.TableCellAdapter;
import au.com.welvavan.evie.Models.network.ModuleScanTask;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.ModuleStatus;

class PageDataLoader extends ModuleScanTask {
    final DatePagesPage page;

    PageDataLoader(DatePagesPage page, Context context, HashMap<Integer, ModuleStatus> pageInfos, int childTemplateId) {
        super(context, pageInfos, childTemplateId);
        this.page = page;
    }

    @Override
    public void onScanned() {
        try {
            page.pageInfos = CellStateFactory.loadStates(page.getActivity(), page.secondaryLayoutInfo.childTemplateId);
            page.pagerAdapter.setViewStates(page.pageInfos);

            // refresh page states
            TableCellAdapter c;
            for (int i = 0; i < page.viewPager.getChildCount(); i++) {
                // Each live page must be a ListView whose HeaderViewListAdapter wraps a
                // TableCellAdapter. Any exception ends the refresh silently, so later pages keep
                // their old states.
                c = (TableCellAdapter) ((HeaderViewListAdapter) ((ListView) page.viewPager.getChildAt(i)).getAdapter()).getWrappedAdapter();
                c.setItemStates(page.pageInfos);
            }

        } catch (Exception ignored) {
        }
    }
}
