/*
 * Click handler that calls the footer callback's onClose, and does nothing while no callback has
 * been set on the footer.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanFooterScanQrClickListener
        implements View.OnClickListener
{

    final FloorplanFooter footer;

    FloorplanFooterScanQrClickListener(FloorplanFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View view)
    {
        if (footer.callback != null) {
            footer.callback.onClose();
        }
    }
}
