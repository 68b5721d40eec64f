/*
 * Click handler that passes a tap on the directions banner to its listener's onError, so a
 * listener must be set before any click arrives.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanDirectionsBannerDismissListener
        implements View.OnClickListener
{

    final FloorplanDirectionsBanner banner;

    FloorplanDirectionsBannerDismissListener(FloorplanDirectionsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view)
    {
        banner.listener.onError();
    }
}
