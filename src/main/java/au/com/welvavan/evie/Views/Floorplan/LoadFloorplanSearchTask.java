/*
 * Scan task for the search panel. After the scan it reloads the states into the search view and
 * passes the new state list to the adapter as time slots.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.network.ModuleScanTask;

import java.util.ArrayList;
import java.util.HashMap;

class LoadFloorplanSearchTask extends ModuleScanTask {
    final FloorplanSearch search;

    LoadFloorplanSearchTask(FloorplanSearch search, Context context, HashMap<Integer, ModuleStatus> stateByIdentifier, int templateId) {
        super(context, stateByIdentifier, templateId);
        this.search = search;
    }

    @Override
    public void onScanned() {
        // Any exception is swallowed, and the adapter's time slots stay as they were.
        try {
            search.pointsById = CellStateFactory.loadStates(search.getContext(), 86);
            ArrayList<ModuleStatus> timeslots = CellStateFactory.getStateList(search.getContext(), 86);
            search.adapter.setTimeSlots(timeslots);
        } catch (Exception e) {

        }
    }
}
