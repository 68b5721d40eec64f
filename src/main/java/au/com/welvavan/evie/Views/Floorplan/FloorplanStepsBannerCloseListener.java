/*
 * Click handler that advances the steps banner by calling its showNextStep, with no listener
 * involved.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanStepsBannerCloseListener
        implements View.OnClickListener
{

    final FloorplanDirectionsStepsBanner banner;

    FloorplanStepsBannerCloseListener(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view)
    {
        banner.showNextStep();
    }
}
