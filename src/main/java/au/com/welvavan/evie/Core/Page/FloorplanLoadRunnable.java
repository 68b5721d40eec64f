/*
 * Loads the floorplan's pageUrl into its web view; FloorplanReloadRunnable posts it to the UI
 * thread.
 */
package au.com.welvavan.evie.Core.Page;

class FloorplanLoadRunnable implements Runnable {
    final FloorplanReloadRunnable parent;

    FloorplanLoadRunnable(FloorplanReloadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.floorplan.webView.loadUrl(parent.floorplan.pageUrl);
    }
}
