/*
 * Live filter for the search panel. On every text change it rebuilds filteredResults from
 * allResults, toggles the no-results view and the search or close icon, and hands the new list to
 * the adapter.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

class FloorplanSearchTextWatcher
        implements TextWatcher
{

    final FloorplanSearch search;

    FloorplanSearchTextWatcher(FloorplanSearch search)
    {
        this.search = search;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int start, int before, int count)
    {
        search.filteredResults = new ArrayList<>();
        AppConfig config = AppConfig.getInstance(search.getContext());
        // Reads the field itself rather than the callback argument, and lowercases both sides so
        // that matching ignores case.
        String searchFilter = search.searchEditText.getText().toString().toLowerCase();
        for(Module m : search.allResults) {
            // A module matches when string field 1 or field 2 contains the filter. An empty filter
            // matches every module, so clearing the text restores the full list.
            if(config.getModuleStringValue(m, 1).toLowerCase().contains(searchFilter) || config.getModuleStringValue(m, 2).toLowerCase().contains(searchFilter)) {
                search.filteredResults.add(m);
            }
        }
        if(search.filteredResults.size() == 0) {
            search.noDataView.setVisibility(View.VISIBLE);
        } else {
            search.noDataView.setVisibility(View.GONE);
        }
        // Shows the close icon while text is present, which matches the clear listener that
        // empties the field on tap.
        if(!TextUtils.isEmpty(search.searchEditText.getText().toString())) {
            search.searchIcon.setImageDrawable(search.getResources().getDrawable(R.drawable.close));
        } else {
            search.searchIcon.setImageDrawable(search.getResources().getDrawable(R.drawable.icon_search_light));
        }
        search.adapter.setSessions(search.filteredResults);
        search.adapter.notifyDataSetChanged();
    }
}
