/*
 * Animates only the floorplan view's Y translation to 0 over 150 ms, so a view pushed down slides
 * back up while any sideways offset stays.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.BaseFloorplanView;

class SlideUpRunnable implements Runnable {
    final CorePageFloorplan floorplan;
    final BaseFloorplanView floorplanView;

    SlideUpRunnable(CorePageFloorplan floorplan, BaseFloorplanView floorplanView) {
        this.floorplan = floorplan;
        this.floorplanView = floorplanView;
    }

    @Override
    public void run() {
        floorplanView.animate().translationY(0).setDuration(150).start();
    }
}
