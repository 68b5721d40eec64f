/*
 * Turns fling gestures into swipe callbacks on its SwipeTouchListener owner. It picks the dominant
 * axis and needs at least 100 pixels of travel and a speed of 100 pixels per second.
 */
package au.com.welvavan.evie.Models;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SwipeTouchListener owner;

    private final int minDistance;
    private final int minVelocity;

    public SwipeGestureListener(SwipeTouchListener owner) {
        super();
        this.owner = owner;
        this.minDistance = 100;
        this.minVelocity = 100;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here keeps GestureDetector tracking the gesture, so onFling can be
        // reported later.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        boolean result = false;

        try {
            float xDiff = e2.getX() - e1.getX();
            float yDiff = e2.getY() - e1.getY();
            // The horizontal branch wins only when |xDiff| is greater than |yDiff|, so a tie goes
            // to the vertical branch. For example, xDiff -150, yDiff 40 and velocityX -300 call
            // onSwipeLeft.
            if (Math.abs(xDiff) > Math.abs(yDiff)) {
                if (Math.abs(velocityX) >= minVelocity && Math.abs(xDiff) >= minDistance) {
                    if (xDiff > 0) { // Swiped right
                        owner.onSwipeRight();
                    } else { // Swiped left
                        owner.onSwipeLeft();
                    }
                    result = true;
                }
            } else if (Math.abs(velocityY) >= minVelocity && Math.abs(yDiff) > minDistance) {
                if (yDiff > 0) { // Swiped down
                    owner.onSwipeDown();
                } else { // Swiped up
                    owner.onSwipeUp();
                }
                result = true;
            }

        } catch (Exception exception) { }

        return result;
    }

}
