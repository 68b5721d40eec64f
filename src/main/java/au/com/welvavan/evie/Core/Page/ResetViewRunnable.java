/*
 * Animates the given view's X and Y translation back to 0 over 150 ms, returning it to its
 * laid-out position.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ResetViewRunnable implements Runnable {
    final CorePageFloorplan floorplan;
    final View view;

    ResetViewRunnable(CorePageFloorplan floorplan, View view) {
        this.floorplan = floorplan;
        this.view = view;
    }

    @Override
    public void run() {
        view.animate().translationX(0).translationY(0).setDuration(150).start();
    }
}
