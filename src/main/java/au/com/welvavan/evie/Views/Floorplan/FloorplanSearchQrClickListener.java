/*
 * Click handler for the QR option that calls the search callback's onOpen; the callback must
 * already be set.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanSearchQrClickListener
        implements View.OnClickListener
{

    final FloorplanSearch search;

    FloorplanSearchQrClickListener(FloorplanSearch search)
    {
        this.search = search;
    }

    @Override
    public void onClick(View view)
    {
        search.callback.onOpen();
    }
}
