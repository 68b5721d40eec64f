/*
 * Posted by BeaconRangeListener when ranging finds no beacons; it hides the floorplan's
 * current-position marker.
 */
package au.com.welvavan.evie.Core.Page;

class ClearFloorRunnable implements Runnable {
    final BeaconRangeListener listener;

    ClearFloorRunnable(BeaconRangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.floorplan.hideCurrentPosition();
    }
}
