/*
 * Animates the floorplan view's X and Y translation to 0 over 150 ms, undoing any slide offset
 * with the same animation as ResetViewRunnable.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.BaseFloorplanView;

class SlideBackRunnable implements Runnable {
    final CorePageFloorplan floorplan;
    final BaseFloorplanView floorplanView;

    SlideBackRunnable(CorePageFloorplan floorplan, BaseFloorplanView floorplanView) {
        this.floorplan = floorplan;
        this.floorplanView = floorplanView;
    }

    @Override
    public void run() {
        floorplanView.animate().translationX(0).translationY(0).setDuration(150).start();
    }
}
