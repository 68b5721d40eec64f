/*
 * Maps comment events onto floorplan actions. Open resets both route points to 0,0 and shows the
 * directions banner. Close opens the QR scanner over the footer. Refresh switches to POINT mode
 * and shows the search overlay without its buttons. A comment change asks the page script to
 * highlight that single booth.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.events.CommentEventListener;

class FloorplanJsBridge implements CommentEventListener {
    final CorePageFloorplan floorplan;

    FloorplanJsBridge(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onOpen() {
        floorplan.currentX = 0;
        floorplan.currentY = 0;
        floorplan.destinationX = 0;
        floorplan.destinationY = 0;

        // Both banner calls read currentX and currentY, which were just zeroed, so the end point
        // is also 0,0.
        floorplan.directionsBanner.setStartLocation(floorplan.currentX, floorplan.currentY);
        floorplan.directionsBanner.setEndPoint(floorplan.currentX, floorplan.currentY);

        floorplan.pushOverlay(floorplan.directionsBanner);
    }

    @Override
    public void onClose() {
        floorplan.showQrScanner(floorplan.footer);
    }

    @Override
    public void onRefresh() {
        // BoothUpdateRunnable reads locationMode to decide what a chosen booth means, so setting
        // POINT here makes a later pick highlight the booth.
        floorplan.locationMode = FloorplanTarget.POINT;
        floorplan.search.hideButtons();
        floorplan.pushOverlay(floorplan.search);
    }

    @Override
    public void onCommentChanged(final int templateId, final int moduleId) {
        try {
            JSONArray items = new JSONArray();

            JSONObject obj = new JSONObject();
            obj.put("templateId", templateId);
            obj.put("moduleId", moduleId);
            items.put(obj);

            // Unlike the POINT branch of BoothUpdateRunnable, this call leaves the current
            // overlays in place.
            String script = String.format(Locale.ENGLISH, "showItems(%s)", items.toString());
            floorplan.runJavascript(script);
        } catch (Exception e) {

        }
    }
}
