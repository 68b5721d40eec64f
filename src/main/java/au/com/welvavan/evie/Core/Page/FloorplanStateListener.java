package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.f.PollEventListener;

class FloorplanStateListener implements PollEventListener {
    final CorePageFloorplan floorplan;

    FloorplanStateListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void a() {
        floorplan.locationMode = FloorplanTarget.CURRENT;
        floorplan.search.reset();
        CorePageFloorplan.refreshView(floorplan, floorplan.search);
    }

    @Override
    public void b() {
        floorplan.locationMode = FloorplanTarget.DESTINATION;
        floorplan.search.reset();
        CorePageFloorplan.refreshView(floorplan, floorplan.search);
    }

    @Override
    public void c() {
        floorplan.sendCurrentLocation();
        floorplan.sendDestination();
        floorplan.requestDirectionSteps();
    }

    @Override
    public void d() {
        floorplan.popOverlay();
    }

    @Override
    public void e() {
        int oldX, oldY;

        // swap start/destination
        oldX = floorplan.currentX;
        oldY = floorplan.currentY;
        floorplan.currentX = floorplan.destinationX;
        floorplan.currentY = floorplan.destinationY;
        floorplan.destinationX = oldX;
        floorplan.destinationY = oldY;

        floorplan.sendCurrentLocation();
        floorplan.sendDestination();

        floorplan.directionsBanner.setStart(floorplan.currentX, floorplan.currentY);
        floorplan.directionsBanner.setDestination(floorplan.destinationX, floorplan.destinationY);
    }
}
