/*
 * Hides the overlay just under the top of overlayStack; with three entries it hides index 1, and
 * it needs at least two entries.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class HidePreviousViewRunnable implements Runnable {
    final CorePageFloorplan floorplan;

    HidePreviousViewRunnable(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void run() {
        floorplan.overlayStack.get(floorplan.overlayStack.size() - 2).setVisibility(View.INVISIBLE);
    }
}
