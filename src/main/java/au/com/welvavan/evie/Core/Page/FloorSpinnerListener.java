/*
 * When a floor is picked in the spinner, it looks up the module at that position in the
 * floorplan's floors list and asks the page script to switch to it.
 */
package au.com.welvavan.evie.Core.Page;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.Locale;

import au.com.welvavan.evie.Models.modules.Module;

class FloorSpinnerListener implements MaterialSpinner.OnItemSelectedListener {
    final CorePageFloorplan floorplan;

    FloorSpinnerListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        // The position indexes floors directly, so the spinner items must follow the same order;
        // position 2 holding module 57 runs changeFloor(57).
        Module floorModule = floorplan.floors.get(position);
        String function = String.format(Locale.ENGLISH, "changeFloor(%s)", floorModule.getModuleId());
        floorplan.runJavascript(function);
    }
}
