package au.com.welvavan.evie.Core.Page;

import android.app.Activity;
import android.content.Intent;

import au.com.welvavan.evie.Models.f.SessionEventListener;

class FloorplanResultListener implements SessionEventListener {
    final CorePageFloorplan floorplan;

    FloorplanResultListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onStart() {
        if(floorplan.banner.templateId == 713) {
            floorplan.currentX = floorplan.banner.templateId;
            floorplan.currentY = floorplan.banner.moduleId;
            floorplan.directionsBanner.setStart(floorplan.currentX, floorplan.currentY);
        } else {
            floorplan.destinationX = floorplan.banner.templateId;
            floorplan.destinationY = floorplan.banner.moduleId;
            floorplan.directionsBanner.setDestination(floorplan.destinationX, floorplan.destinationY);
        }
        CorePageFloorplan.refreshView(floorplan, floorplan.directionsBanner);
    }

    @Override
    public void onStop() {
        Intent intent = new Intent();
        intent.putExtra("templateId", floorplan.banner.templateId);
        intent.putExtra("moduleId", floorplan.banner.moduleId);
        floorplan.setResult(Activity.RESULT_OK, intent);
        floorplan.finish();
    }
}
