package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;

import com.slideview.widget.SlideView;

import java.util.ArrayList;

/**
 * <h1>Overview</h1>
 * This class implements a stack of fragments with slide animations.
 *
 * Fragments are added to the stack with {@link #pushFragment(Fragment, boolean)}
 * and removed with {@link #popTopFragment()}.
 *
 * Swipe gestures are processed by a {@link StackGestureListener}.
 */
public class FragmentStackView extends FrameLayout {

    //setup constants
    int stackInset;
    int stackOverlap;
    private Point screenSize;
    private GestureDetector gestureDetector;
    int dragThreshold;
    float dragRange;

    //implements the fragment stack
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    androidx.fragment.app.FragmentManager fragmentManager;

    //slide state
    boolean scrollStarted = false;
    boolean canSwipe = false;
    boolean topOnRight = false;

    //callback for when the stack is emptied
    StackEmptyListener stackListener;

    //lets the gesture listener set the left margin of a child
    static void applyLeftMargin(FragmentStackView stack, View view, int leftMargin) {
        stack.setLeftMargin(view, leftMargin);
    }

    /**
     * The inset is 5 pixels less than the bar inset passed in.
     */
    public FragmentStackView(Context context, androidx.fragment.app.FragmentManager manager, int verticalBarInset) {
        super(context);
        stackInset = verticalBarInset - 5;
        fragmentManager = manager;
        initGestures(context);
    }

    public void setStackColumnViewListener(StackEmptyListener listener) {
        stackListener = listener;
    }

    //region Stack Management

    private void initGestures(Context context) {
        //get the screen size
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        // A top slide released past 85% of the screen width is popped. At 1080px this gives a
        // threshold of 918 and a dragRange of 162.
        dragThreshold = (int)(screenSize.x * 0.85f);
        dragRange = screenSize.x - dragThreshold;
        // Width of the top slide left visible on the right. With a 1080px screen and an inset of
        // 55, (1080 - 55) / 1.75 gives 585.
        stackOverlap = (int)((screenSize.x - stackInset) / 1.75f);

        gestureDetector = new GestureDetector(context, new StackGestureListener(this));
    }

    /**
     * fragments and child views are index-aligned, so both are cleared together.
     */
    private void clearStack() {
        fragments.clear();
        removeAllViews();
    }

    /**
     * Removes the slide with this id and every slide above it, keeping fragments aligned with the
     * views.
     */
    private void removeBySlideId(int id) {
        int currentStackSize = getChildCount();
        if(currentStackSize > 0) {
            for(int j = 0; j < this.getChildCount(); j++) {
                FrameLayout v = (FrameLayout)getChildAt(j);
                // Every child is assumed to be a SlideView.
                if (((SlideView)v).getSlideViewId() == id) {
                    //remove all the fragments up to and including this index.
                    removeViewAt(j);
                    fragments.remove(j);

                    if(currentStackSize > j) {
                        // Example: with 5 children and a match at index 1, that one is removed
                        // first, then 3 more from the top.
                        int childrenToRemove = (currentStackSize - j) -1;
                        // Read after the first removal, so it points at the current last child.
                        int lastIndex = getChildCount() - 1;
                        for(int i = 0; i < childrenToRemove; i++) {
                            removeViewAt(lastIndex);
                            fragments.remove(lastIndex);
                            lastIndex--;
                        }
                    }
                    // Indices have shifted, so the scan stops here.
                    break;
                }
            }
        }
    }
    //endregion

    //region Animations
    private void animateSlide(View childView, int fromXDelta, int toXDelta, int duration) {
        // A view animation moves only the drawing. The layout position must already be final, and
        // the animation runs from the offset back to 0.
        TranslateAnimation tl = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        tl.setDuration(duration);
        childView.startAnimation(tl);
    }

    private void setLeftMargin(View view, int leftMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = leftMargin;
        view.setLayoutParams(params);
    }

    final int shiftLeftMargin(View view, int adjust) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = params.leftMargin + adjust;
        view.setLayoutParams(params);
        return params.leftMargin;
    }

    /**
     * Moves the layout first, then animates from the old spot. Moving from 800 to 50 starts
     * drawing at +750. Does nothing if already in place.
     */
    private void slideTo(View view, int finalXPosition, int duration) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        int currentLeftMargin = params.leftMargin;
        if (currentLeftMargin == finalXPosition) {
            return;
        }
        setLeftMargin(view, finalXPosition);
        animateSlide(view, currentLeftMargin - finalXPosition, 0, duration);
    }
    //endregion

    //region addFragment and stack manipulation callback methods

    /**
     * Add a fragment to the stack
     * @param fragment the fragment to add
     * @param popUntilSeen whether or not the whole stack is cleared before rendering the fragment
     */
    public synchronized void pushFragment(final Fragment fragment, boolean popUntilSeen) {
        //clear this out if needed
        if(popUntilSeen) {
            clearStack();
        }
        else {
            //remove any existing view for this fragment and those above it
            removeBySlideId(fragment.getId());
        }

        //add fragment to the stack
        fragments.add(fragment);
        int startingStackPosition = getChildCount();

        //now create the new view
        SlideView v = new SlideView(getContext(), fragment.getId(), stackOverlap);
        this.addView(v);

        //now animate the new view to the position
        if(startingStackPosition == 0) {
            //just animate in from the right
            setLeftMargin(v, stackInset);
            // The first slide sits at the inset and slides in from the right edge.
            animateSlide(v, screenSize.x - stackInset, 0, 300);
            // StackGestureListener reads topOnRight to decide which slide a swipe moves.
            topOnRight = true;
        }
        else if(startingStackPosition == 1) {
            //slide the new one on
            setLeftMargin(v, screenSize.x - stackOverlap);
            animateSlide(v, stackOverlap, 0, 300);
            topOnRight = false;
        }
        else {
            SlideView oldSlideView = (SlideView) getChildAt(startingStackPosition - 1);
            // The previous top slides back to the inset underneath.
            slideTo(oldSlideView, stackInset, 300);

            //stack the new top view
            setLeftMargin(v, screenSize.x - stackOverlap);
            animateSlide(v, stackOverlap, 0, 300);
            topOnRight = false;
        }

    }

    private void onGestureEnd() {
        settleStack();

    }

    /**
     * On release, pops the top slide if it was dragged past dragThreshold. Otherwise the top and
     * the slide beneath it snap to rest positions.
     */
    private void settleStack() {
        int stackSize = getChildCount();
        if(stackSize == 0)
            return;
        //find top slide view
        View topSlide = getChildAt(stackSize - 1);
        //query pos
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topSlide.getLayoutParams();
        if(params.leftMargin > dragThreshold) {
            popTopFragment();
        }
        else {
            //easy out, if only one view, revert to full screen size
            if(stackSize == 1) {
                slideTo(topSlide, stackInset, 150);
            }
            else {
                //get position of top view - if closer to the end, put it at the end
                if(params.leftMargin > stackInset + stackOverlap) {
                    slideTo(topSlide, stackInset + stackOverlap, 150);
                    topOnRight = true;
                }
                else {
                    slideTo(topSlide, screenSize.x - stackOverlap, 150);
                    topOnRight = false;
                }
                // The slide beneath always returns to the inset.
                slideTo(getChildAt(stackSize - 2), stackInset, 150);
            }
        }
    }

    //pops the stack until the passed item is removed
    public void popUntil(Fragment frag) {
        for(int i = fragments.size() -1; i>=0; i--) {
            Fragment fragment = fragments.get(i);
            boolean found = (fragment == frag);
            popTopFragment();
            if (found)
                break;
        }

    }

    public Fragment getTopView() {
        if(fragments.size() > 0)
            return fragments.get(fragments.size() - 1);
        // Returns null on an empty stack.
        return null;
    }

    /**
     * The stack must not be empty, since get(-1) throws.
     */
    public void popTopFragment() {
        int stackSize = getChildCount();
        //get last module, and tell it it's going
        Fragment fragment = fragments.get(fragments.size() - 1);
        if(fragment != null) {
            // The leaving fragment is told it is hidden before removal. The new top is then told
            // it is shown.
            if (fragment instanceof CoreLayoutFragment) {
                ((CoreLayoutFragment) fragment).onLayoutHidden();
            }
        }
        fragments.remove(fragments.size() - 1);
        removeViewAt(stackSize - 1);

        //now tell the last module that it's re-showing
        if(fragments.size() > 0) {
            fragment = fragments.get(fragments.size() - 1);
            if (fragment != null) {
                if (fragment instanceof CoreLayoutFragment) {
                    ((CoreLayoutFragment) fragment).onLayoutShown();
                }
            }
        }
        //either animate out, or animate back
        stackSize--;
        // Popping the last slide reports the empty stack to the listener.
        if(stackSize == 0) {
            //return out
            if(stackListener != null) {
                stackListener.logout();
            }
        }
        else if(stackSize == 1) {
            //animate first view back to full size
            View v = getChildAt(0);
            slideTo(v, stackInset, 150);
            topOnRight = true;
        }
        else if(stackSize > 1) {
            //animate top view back to the right
            View v = getChildAt(stackSize - 1);
            slideTo(v, screenSize.x - stackOverlap, 150);
            topOnRight = false;
        }
    }
    //endregion

    //region Touch Processing
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //proxy all down/move/scroll etc to the gesture handler start position etc
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //if it's an up event, handle it
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //see if we are past the left inset or not
                if (event.getX() > stackInset)
                    return true;
                else {
                    onGestureEnd();
                    return false;
                }
            }
            case MotionEvent.ACTION_MOVE:
                //fire to detector
                return gestureDetector.onTouchEvent(event);
            case MotionEvent.ACTION_UP: {
                // Finger up always settles the stack to rest positions.
                onGestureEnd();
                return false;
            }
            default:
                return false;
        }
    }
    //endregion

}
