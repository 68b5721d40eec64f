/*
 * Click handler for the search back icon that calls the search callback's onRefresh; the callback
 * must already be set.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanSearchBackClickListener
        implements View.OnClickListener
{

    final FloorplanSearch search;

    FloorplanSearchBackClickListener(FloorplanSearch search)
    {
        this.search = search;
    }

    @Override
    public void onClick(View view)
    {
        search.callback.onRefresh();
    }
}
