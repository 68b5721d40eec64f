package au.com.welvavan.evie.Views;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;

import com.slideview.widget.SlideView;

/**
 * Handles gestures and drag
 */
class StackGestureListener extends GestureDetector.SimpleOnGestureListener {

    final FragmentStackView stack;

    StackGestureListener(FragmentStackView stack) {
        this.stack = stack;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        //drag start
        stack.scrollStarted = true;
        // Returning false leaves the down event unconsumed, so onInterceptTouchEvent does not take
        // it.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int stackSize = stack.getChildCount();
        if(stackSize == 0)
            return false;

        //if this is the first scroll after a start, determine which view has been scrolled.
        int dX = (int)(e2.getX() - e1.getX());
        int dY = (int)(e2.getY() - e1.getY());

        // The swipe decision is made once per gesture, at the first scroll after the touch goes
        // down.
        if(stack.scrollStarted) {
            //do we need to swipe at all?
            if(Math.abs(dX) > Math.abs(dY)) {
                //horizontal swipe, find the slide view it applies to
                SlideView relevantSlideView;

                // With one slide, or the top not on the right, the swipe targets the top slide.
                // Otherwise it targets the slide beneath.
                if(stackSize == 1 || !stack.topOnRight) {
                    relevantSlideView = ((SlideView) stack.getChildAt(stackSize - 1));
                } else if(stack.topOnRight) {
                    relevantSlideView = ((SlideView) stack.getChildAt(stackSize - 2));
                } else {
                    relevantSlideView = ((SlideView) stack.getChildAt(stackSize - 1));
                }

                //ask the fragment
                Fragment frag = stack.fragmentManager.findFragmentById(relevantSlideView.getSlideViewId());
                if(frag instanceof CoreLayoutFragment) {
                    // If the fragment handles the touch itself, the stack does not swipe.
                    stack.canSwipe = !((CoreLayoutFragment)frag).handleTouch(e2);
                }
                else
                    stack.canSwipe = true;
            }
            else
                stack.canSwipe = false;

            stack.scrollStarted = false;
        }

        if(!stack.canSwipe)
            return false;

        if (e2.getAction() == MotionEvent.ACTION_MOVE) {
            View v = stack.getChildAt(stackSize - 1);
            // distanceX is the previous X minus the current X. Negating it means a 12px move to
            // the right adds 12 to the margin.
            int newLeftMargin = stack.shiftLeftMargin(v, (int)distanceX * -1);

            //bring underlying slide into line
            if(stackSize > 1 && newLeftMargin > stack.stackInset + stack.stackOverlap) {
                View vTwo = stack.getChildAt(stackSize - 2);
                FragmentStackView.applyLeftMargin(stack, vTwo, newLeftMargin - stack.stackOverlap);
            }
            //if we are in the rotation zone, calculate opacity and scale/opacity
            if(newLeftMargin > stack.dragThreshold) {
                //where are we in the range?
                int relativeMovement = newLeftMargin - stack.dragThreshold;
                // With a threshold of 918, a range of 162 and a margin of 999: applied is 0.5,
                // alpha and scale are 0.5, and the tilt is -45 degrees.
                float appliedMovement = (relativeMovement) / stack.dragRange;
                if(appliedMovement > 1.0f)
                    appliedMovement = 1.0f;
                float remainingMovement = 1.0f - appliedMovement;
                // A floor of 0.2 keeps the slide from fully fading or shrinking away.
                if(remainingMovement < 0.2f)
                    remainingMovement = 0.2f;
                //apply opacity scale
                v.setAlpha(remainingMovement);
                //apply zoom to v
                v.setScaleX(remainingMovement);
                v.setScaleY(remainingMovement);
                //apply tilt to v
                v.setRotationY(-90f * appliedMovement);
            }
            else {
                // Dragging back below the threshold restores the normal look.
                v.setAlpha(1.0f);
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);
                v.setRotationY(0.0f);
            }
        }
        // Returning true makes onInterceptTouchEvent take the gesture from child views.
        return true;
    }

}
