/*
 * Finds the nearest ranged beacon and, when it lies within the floorplan's zoomLevel distance,
 * compares its three identifiers with each destination module. A match with a new module id is
 * stored in the shared lastIndex, and a position refresh is posted to the UI thread. An empty
 * ranging result resets lastIndex to 0 and posts a clear instead. A nearest beacon beyond range
 * only resets lastIndex, so the next in-range match refreshes again.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import au.com.welvavan.evie.Models.modules.Module;

class BeaconRangeListener implements RangeNotifier {
    final CorePageFloorplan floorplan;

    BeaconRangeListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        StringBuilder messages = new StringBuilder();

        if (beacons.size() > 0) {

            // The start value is Double.MAX_VALUE, so any finite distance replaces it and the loop
            // keeps the smallest one seen.
            double ld = Double.MAX_VALUE;
            Beacon trackBeacon = null;

            // Pick the nearest beacon
            for (Beacon beacon : beacons) {
                double ble2_distance = beacon.getDistance();

                if (ble2_distance < ld) {
                    ld = ble2_distance;
                    trackBeacon = beacon;
                }
            }

            // For example, a nearest distance of 3.2 with zoomLevel 2 resets lastIndex to 0 and
            // returns without posting a clear.
            if (ld > floorplan.zoomLevel) {
                floorplan.lastIndex = 0;

                return;
            }

            if (trackBeacon != null) {
                String uuid = trackBeacon.getId1().toString();
                String major = trackBeacon.getId2().toString();
                String minor = trackBeacon.getId3().toString();

                for (Module floor : floorplan.destinations) {
                    // Module string keys 4, 2 and 3 hold uuid, major and minor, and each is
                    // compared as an exact string with the beacon's ids.
                    String floorUuid = floorplan.appConfig.getModuleStringValue(floor, 4);
                    String floorMajor = floorplan.appConfig.getModuleStringValue(floor, 2);
                    String floorMinor = floorplan.appConfig.getModuleStringValue(floor, 3);

                    if (floorUuid.equals(uuid) && floorMajor.equals(major) && floorMinor.equals(minor)) {
                        int moduleId = floor.getModuleId();

                        // Returning here also stops the scan of any remaining destinations.
                        if (moduleId == floorplan.lastIndex) {
                            return;
                        }

                        floorplan.lastIndex = moduleId;
                        // The floor view is only touched from the Runnable run through
                        // runOnUiThread.
                        floorplan.runOnUiThread(new RefreshFloorRunnable(this));
                    }
                }
            }
        } else {
            floorplan.lastIndex = 0;
            floorplan.runOnUiThread(new ClearFloorRunnable(this));
        }
    }
}
