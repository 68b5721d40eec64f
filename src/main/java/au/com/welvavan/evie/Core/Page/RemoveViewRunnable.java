/*
 * Makes the given floorplan overlay invisible and removes it from overlayStack, as
 * HideViewRunnable does but typed to BaseFloorplanView. INVISIBLE keeps its layout space.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Views.Floorplan.BaseFloorplanView;

class RemoveViewRunnable implements Runnable {
    final CorePageFloorplan floorplan;
    final BaseFloorplanView floorplanView;

    RemoveViewRunnable(CorePageFloorplan floorplan, BaseFloorplanView floorplanView) {
        this.floorplan = floorplan;
        this.floorplanView = floorplanView;
    }

    @Override
    public void run() {
        floorplanView.setVisibility(View.INVISIBLE);
        floorplan.overlayStack.remove(floorplanView);
    }
}
