/*
 * Click handler that calls the footer callback's onRefresh, and does nothing while no callback has
 * been set on the footer.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanFooterSearchClickListener
        implements android.view.View.OnClickListener
{

    final FloorplanFooter footer;

    FloorplanFooterSearchClickListener(FloorplanFooter floorplanfooter) {
        footer = floorplanfooter;
    }

    @Override
    public void onClick(View view)
    {
        if (footer.callback != null) {
            footer.callback.onRefresh();
        }
    }
}
