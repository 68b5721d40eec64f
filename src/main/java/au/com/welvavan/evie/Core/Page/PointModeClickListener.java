/*
 * Switches the floorplan to POINT mode, hides the search buttons, clears the existing overlays and
 * then pushes the search overlay.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class PointModeClickListener implements View.OnClickListener {
    final CorePageFloorplan floorplan;

    PointModeClickListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onClick(View v) {
        floorplan.locationMode = FloorplanTarget.POINT;
        floorplan.search.hideButtons();
        floorplan.clearOverlays();
        floorplan.pushOverlay(floorplan.search);
    }
}
