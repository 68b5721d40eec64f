/*
 * Click handler that moves the steps banner back by calling its showPreviousStep.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

class FloorplanStepsBannerPrevListener
        implements View.OnClickListener
{

    final FloorplanDirectionsStepsBanner banner;

    FloorplanStepsBannerPrevListener(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View view)
    {
        banner.showPreviousStep();
    }
}
