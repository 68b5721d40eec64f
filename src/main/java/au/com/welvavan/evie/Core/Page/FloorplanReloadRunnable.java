/*
 * Posts a FloorplanLoadRunnable through runOnUiThread, so a reload can start from any thread.
 */
package au.com.welvavan.evie.Core.Page;

class FloorplanReloadRunnable implements Runnable {
    final CorePageFloorplan floorplan;

    FloorplanReloadRunnable(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void run() {
        floorplan.runOnUiThread(new FloorplanLoadRunnable(this));
    }
}
