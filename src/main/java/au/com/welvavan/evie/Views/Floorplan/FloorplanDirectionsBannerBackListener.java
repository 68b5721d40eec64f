/*
 * Click handler that passes a tap on the directions banner to its listener's onStart, and ignores
 * the tap when the listener is null.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanDirectionsBannerBackListener
        implements View.OnClickListener
{

    final FloorplanDirectionsBanner banner;

    FloorplanDirectionsBannerBackListener(FloorplanDirectionsBanner banner) {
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
