/*
 * Click handler that passes a tap on the directions banner to its listener's onRefresh; the
 * listener must be non-null by then.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanDirectionsBannerHelpListener
        implements View.OnClickListener
{

    final FloorplanDirectionsBanner banner;

    FloorplanDirectionsBannerHelpListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view)
    {
        banner.listener.onRefresh();
    }
}
