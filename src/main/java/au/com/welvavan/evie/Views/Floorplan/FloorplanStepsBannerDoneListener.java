/*
 * Click handler that sets the banner's cancelFlag before calling its listener's onClose, so the
 * flag is set even when no listener exists.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanStepsBannerDoneListener
        implements View.OnClickListener
{

    final FloorplanDirectionsStepsBanner banner;

    FloorplanStepsBannerDoneListener(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view)
    {
        banner.cancelFlag = true;
        if (banner.listener != null) {
            banner.listener.onClose();
        }
    }
}
