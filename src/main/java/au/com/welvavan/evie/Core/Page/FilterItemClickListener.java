/*
 * Handles taps on the filterable project list. It maps the list position to a ProjectInfo and asks
 * the hosting BaseActivity to join that profile one page deeper.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.ProjectInfo;

class FilterItemClickListener implements AdapterView.OnItemClickListener {

    final FilterableListFragment owner;

    FilterItemClickListener(FilterableListFragment owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> list, View view, int index, long id) {
        index--;        // compesate for header row
        if (index < 0) {
            return;
        }
        owner.hideKeyboard();
        // The list has a header, so its adapter is a HeaderViewListAdapter. The FilterListAdapter
        // is unwrapped to read filterActive, so that the index is resolved against the same list
        // the rows were drawn from.
        HeaderViewListAdapter hvla = (HeaderViewListAdapter)owner.listView.getAdapter();
        FilterListAdapter ca = (FilterListAdapter)hvla.getWrappedAdapter();
        ProjectInfo item = ca.filterActive ? owner.filteredItems.get(index) : owner.allItems.get(index);

        if (owner.getActivity() instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity)owner.getActivity();
            // Joins by the item's label at the owner's page index plus one. A host that is not a
            // BaseActivity ignores the tap.
            ba.joinProfile(owner.getActivity(), item.label, owner.pageIndex + 1);
        }
    }
}
