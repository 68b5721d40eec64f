/*
 * Forwards floorplan view events to the page. A position change updates the location shown,
 * opening shows the QR scanner over the search overlay, closing starts beacon tracking, and
 * refresh pops the top overlay.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.events.AaqEventListener;

class FloorplanViewListener implements AaqEventListener {
    final CorePageFloorplan floorplan;

    FloorplanViewListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onAaqChanged(int newX, int newY) {
        floorplan.updateLocationOnUi(newX, newY);
    }

    @Override
    public void onOpen() {
        floorplan.showQrScanner(floorplan.search);
    }

    @Override
    public void onClose() {
        floorplan.startBeaconTracking();
    }

    @Override
    public void onRefresh() {
        floorplan.popOverlay();
    }
}
