/*
 * Click handler for a search result row. It hides the keyboard, then after 300 ms runs
 * SearchResultDelayedRunnable to report the row.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.os.Handler;
import android.view.View;

class SearchResultClickListener
        implements View.OnClickListener
{

    final FloorplanAdapter adapter;
    final SearchResultViewHolder holder;

    SearchResultClickListener(FloorplanAdapter adapter, SearchResultViewHolder searchresultviewholder) {
        this.adapter = adapter;
        holder = searchresultviewholder;
    }

    @Override
    public void onClick(View view)
    {
        adapter.search.hideKeyboard();
        (new Handler()).postDelayed(new SearchResultDelayedRunnable(this), 300L);
    }
}
