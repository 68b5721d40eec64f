/*
 * Makes the given view invisible and takes it out of the floorplan's overlayStack; INVISIBLE keeps
 * its layout space.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class HideViewRunnable implements Runnable {
    final CorePageFloorplan floorplan;
    final View view;

    HideViewRunnable(CorePageFloorplan floorplan, View view) {
        this.floorplan = floorplan;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.INVISIBLE);
        floorplan.overlayStack.remove(view);
    }
}
