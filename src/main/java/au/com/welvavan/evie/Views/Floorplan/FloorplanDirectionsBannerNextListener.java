/*
 * Click handler that passes a tap on the directions banner to its listener's onStop, and ignores
 * the tap when no listener is set.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanDirectionsBannerNextListener
        implements View.OnClickListener
{

    final FloorplanDirectionsBanner banner;

    FloorplanDirectionsBannerNextListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view)
    {
        if (banner.listener != null) {
            banner.listener.onStop();
        }
    }
}
