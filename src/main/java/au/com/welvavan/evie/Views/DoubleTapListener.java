/*
 * Gesture listener that turns a double tap into a zoom toggle on the image view, centred at the
 * tap's coordinates.
 */
package au.com.welvavan.evie.Views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    final FancyImageView imageView;

    DoubleTapListener(FancyImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        imageView.toggleZoomAt(e.getX(), e.getY());
        // Returning true marks the double tap as handled.
        return true;
    }

}
