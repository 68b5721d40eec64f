/*
 * Click handler for the Bluetooth option that calls the search callback's onClose; the callback
 * must already be set.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanSearchBluetoothClickListener
        implements View.OnClickListener
{

    final FloorplanSearch search;

    FloorplanSearchBluetoothClickListener(FloorplanSearch search)
    {
        this.search = search;
    }

    @Override
    public void onClick(View view)
    {
        search.callback.onClose();
    }
}
