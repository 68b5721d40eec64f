/*
 * Click handler that passes a tap on the steps banner to its listener's onOpen, and ignores the
 * tap when no listener is set.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanStepsBannerBackListener
        implements View.OnClickListener
{

    final FloorplanDirectionsStepsBanner banner;

    FloorplanStepsBannerBackListener(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view)
    {
        if (banner.listener != null) {
            banner.listener.onOpen();
        }
    }
}
