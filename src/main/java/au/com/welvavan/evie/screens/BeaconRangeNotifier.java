/*
 * Receives AltBeacon ranging results, picks the beacon with the smallest estimated distance and
 * hands its second identifier to the owning MappingWebFragment, which forwards it to the page's
 * JavaScript.
 */
package au.com.welvavan.evie.screens;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import au.com.welvavan.evie.Models.AppLog;

class BeaconRangeNotifier implements RangeNotifier {

    final MappingWebFragment owner;

    BeaconRangeNotifier(MappingWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        // An empty scan is ignored and no notification is sent.
        if (collection.size() > 0) {

            Beacon closest = collection.iterator().next();
            for (Beacon beacon : collection) {
                // Strict less-than keeps the earlier beacon on ties, e.g. distances 2.5, 1.0, 1.0
                // select the second one.
                if (beacon.getDistance() < closest.getDistance()) {
                    closest = beacon;
                }
                AppLog.logMessage("B1 - " + beacon.getId1().toString());
                AppLog.logMessage("B2 - " + beacon.getId2().toString());
                AppLog.logMessage("B3 - " + beacon.getId3().toString());
            }

            AppLog.logMessage("The closest beacon I see is about " + closest.getDistance() + " meters away.");
            owner.notifyClosestBeacon(closest.getId2().toString());
        }
    }

}
