/*
 * Applies a chosen floor and room from the page's info. At start, the pair fills either the start
 * point or the end point of the directions banner, and the banner is then pushed as an overlay. At
 * stop, the pair is returned to the caller as the activity result.
 */
package au.com.welvavan.evie.Core.Page;

import android.app.Activity;
import android.content.Intent;

import au.com.welvavan.evie.Models.events.SessionEventListener;

class FloorplanResultListener implements SessionEventListener {
    final CorePageFloorplan floorplan;

    FloorplanResultListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onStart() {
        // Only floor id 713 fills the start point; any other floor id fills the destination. The
        // banner is pushed as an overlay in both cases.
        if(floorplan.info.floorId == 713) {
            floorplan.currentX = floorplan.info.floorId;
            floorplan.currentY = floorplan.info.roomId;
            floorplan.directionsBanner.setStartPoint(floorplan.currentX, floorplan.currentY);
        } else {
            floorplan.destinationX = floorplan.info.floorId;
            floorplan.destinationY = floorplan.info.roomId;
            floorplan.directionsBanner.setEndPoint(floorplan.destinationX, floorplan.destinationY);
        }
        floorplan.pushOverlay(floorplan.directionsBanner);
    }

    @Override
    public void onStop() {
        // The floor and room ids travel under the keys "templateId" and "moduleId", which the
        // receiving activity must read. The result is set before finish so that it is delivered.
        Intent intent = new Intent();
        intent.putExtra("templateId", floorplan.info.floorId);
        intent.putExtra("moduleId", floorplan.info.roomId);
        floorplan.setResult(Activity.RESULT_OK, intent);
        floorplan.finish();
    }
}
