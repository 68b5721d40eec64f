/*
 * Posted by BeaconRangeListener after a newly matched beacon module is stored in lastIndex; it
 * shows the current position on the floorplan.
 */
package au.com.welvavan.evie.Core.Page;

class RefreshFloorRunnable implements Runnable {
    final BeaconRangeListener listener;

    RefreshFloorRunnable(BeaconRangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.floorplan.showCurrentPosition();
    }
}
