/*
 * Applies a chosen booth, given as templateId and moduleId, according to the floorplan's
 * locationMode. CURRENT stores it as the route start and DESTINATION as the route end, each
 * updating the directions banner and popping the top overlay. POINT clears the overlays and asks
 * the page script to highlight only that booth; any other mode does nothing.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class BoothUpdateRunnable implements Runnable {
    final CorePageFloorplan floorplan;
    final int templateId;
    final int moduleId;

    BoothUpdateRunnable(CorePageFloorplan floorplan, int templateId, int moduleId) {
        this.floorplan = floorplan;
        this.templateId = templateId;
        this.moduleId = moduleId;
    }

    @Override
    public void run() {
        if (floorplan.locationMode == FloorplanTarget.CURRENT) {
            // The template id goes into the X field and the module id into the Y field, the same
            // pairing the banner setters receive.
            floorplan.currentX = templateId;
            floorplan.currentY = moduleId;

            floorplan.directionsBanner.setStartLocation(floorplan.currentX, floorplan.currentY);
            floorplan.popOverlay();
        } else if (floorplan.locationMode == FloorplanTarget.DESTINATION) {
            floorplan.destinationX = templateId;
            floorplan.destinationY = moduleId;

            floorplan.directionsBanner.setEndPoint(floorplan.destinationX, floorplan.destinationY);
            floorplan.popOverlay();
        } else if (floorplan.locationMode == FloorplanTarget.POINT) {
            try {
                JSONArray items = new JSONArray();

                JSONObject obj = new JSONObject();
                obj.put("templateId", templateId);
                obj.put("moduleId", moduleId);
                items.put(obj);

                floorplan.clearOverlays();

                // For example, templateId 713 and moduleId 42 give showItems with a one-element
                // array holding those two ids.
                String script = String.format(Locale.ENGLISH, "showItems(%s)", items.toString());
                floorplan.runJavascript(script);
            } catch (Exception e) {

            }
        }
    }
}
