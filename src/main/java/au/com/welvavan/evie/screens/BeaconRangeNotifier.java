package au.com.welvavan.evie.screens;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import au.com.welvavan.evie.Models.AppLog;

class BeaconRangeNotifier implements RangeNotifier {

    final MappingFragment2 owner;

    BeaconRangeNotifier(MappingFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        if (collection.size() > 0) {

            for (Beacon beacon : collection) {
                AppLog.logMessage("B1 - " + beacon.getId1().toString());
                AppLog.logMessage("B2 - " + beacon.getId2().toString());
                AppLog.logMessage("B3 - " + beacon.getId3().toString());
            }

            AppLog.logMessage("The first beacon I see is about " + collection.iterator().next().getDistance() + " meters away.");
            owner.notifyClosestBeacon(collection.iterator().next().getId2().toString());
        }
    }

}
