/*
 * On tap, takes the beacon-tracked module as the current location, highlights it through the page
 * script and then sends the location.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class ShowItemsClickListener implements View.OnClickListener {
    final CorePageFloorplan floorplan;

    ShowItemsClickListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onClick(View v) {
        // currentX is set to template id 713 and currentY to lastIndex. A lastIndex of 42
        // highlights module 42, and 0 with no beacon in range still sends module 0.
        floorplan.currentX = 713;
        floorplan.currentY = floorplan.lastIndex;

        try {
            JSONArray items = new JSONArray();

            JSONObject obj = new JSONObject();
            obj.put("templateId", floorplan.currentX);
            obj.put("moduleId", floorplan.currentY);
            items.put(obj);

            String script = String.format(Locale.ENGLISH, "showItems(%s)", items.toString());
            floorplan.runJavascript(script);
        } catch (Exception e) {

        }

        // This runs even when building the highlight script failed.
        floorplan.sendCurrentLocation();
    }
}
