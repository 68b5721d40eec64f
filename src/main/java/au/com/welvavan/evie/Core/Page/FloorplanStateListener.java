/*
 * Drives the floorplan page's search and route state. Start and stop switch the location mode
 * between CURRENT and DESTINATION, then refresh the search buttons and push the search overlay.
 * Refresh resends both points and asks for steps, error pops the top overlay, and complete swaps
 * start and destination.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.events.PollEventListener;

class FloorplanStateListener implements PollEventListener {
    final CorePageFloorplan floorplan;

    FloorplanStateListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onStart() {
        // The mode must be set before updateButtons so that the buttons reflect the mode being
        // picked.
        floorplan.locationMode = FloorplanTarget.CURRENT;
        floorplan.search.updateButtons();
        floorplan.pushOverlay(floorplan.search);
    }

    @Override
    public void onStop() {
        floorplan.locationMode = FloorplanTarget.DESTINATION;
        floorplan.search.updateButtons();
        floorplan.pushOverlay(floorplan.search);
    }

    @Override
    public void onRefresh() {
        floorplan.sendCurrentLocation();
        floorplan.sendDestination();
        floorplan.requestDirectionSteps();
    }

    @Override
    public void onError() {
        floorplan.popOverlay();
    }

    @Override
    public void onComplete() {
        int oldX, oldY;

        // swap start/destination
        oldX = floorplan.currentX;
        oldY = floorplan.currentY;
        // Worked swap: a start of (1, 5) and a destination of (2, 9) become a start of (2, 9) and
        // a destination of (1, 5).
        floorplan.currentX = floorplan.destinationX;
        floorplan.currentY = floorplan.destinationY;
        floorplan.destinationX = oldX;
        floorplan.destinationY = oldY;

        // Both points are sent to the page before the banner labels change, so the map and the
        // banner show the same swapped pair.
        floorplan.sendCurrentLocation();
        floorplan.sendDestination();

        floorplan.directionsBanner.setStartPoint(floorplan.currentX, floorplan.currentY);
        floorplan.directionsBanner.setEndPoint(floorplan.destinationX, floorplan.destinationY);
    }
}
