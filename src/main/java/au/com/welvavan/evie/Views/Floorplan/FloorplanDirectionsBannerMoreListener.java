/*
 * Click handler that passes a tap on the directions banner to its listener's onComplete, and
 * ignores the tap when no listener is set.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanDirectionsBannerMoreListener
        implements View.OnClickListener
{

    final FloorplanDirectionsBanner banner;

    FloorplanDirectionsBannerMoreListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view)
    {
        if (banner.listener != null) {
            banner.listener.onComplete();
        }
    }
}
