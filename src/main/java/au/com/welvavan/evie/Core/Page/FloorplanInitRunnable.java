/*
 * Deferred task that, when run, makes the floorplan page load its floorplan; it holds only the
 * page reference.
 */
package au.com.welvavan.evie.Core.Page;

class FloorplanInitRunnable implements Runnable {
    final CorePageFloorplan floorplan;

    FloorplanInitRunnable(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void run() {
        floorplan.loadFloorplan();
    }
}
