/*
 * Click handler that passes a tap to the banner listener's onStart, and does nothing when no
 * listener is set.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanBannerPrimaryClickListener
        implements View.OnClickListener
{

    final FloorplanBanner banner;

    FloorplanBannerPrimaryClickListener(FloorplanBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view)
    {
        if (banner.listener != null) {
            banner.listener.onStart();
        }
    }
}
