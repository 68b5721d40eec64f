/*
 * Click handler that sends a view tap through the floorplan activity's onBackPressed, the same
 * path the system back key takes.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class FloorplanBackListener implements View.OnClickListener {
    final CorePageFloorplan floorplan;

    FloorplanBackListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onClick(View v) {
        floorplan.onBackPressed();
    }
}
