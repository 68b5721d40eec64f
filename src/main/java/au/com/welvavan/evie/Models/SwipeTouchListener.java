/*
 * Touch listener that passes every event to a GestureDetector driven by a SwipeGestureListener.
 * The four onSwipe methods are empty and do nothing unless overridden. onTouch returns the
 * detector's answer, which tells the view whether the event was consumed.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    private Context context;

    private final GestureDetector detector;

    public SwipeTouchListener(Context context){
        this.context = context;
        detector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void onSwipeLeft(){}

    public void onSwipeRight(){}

    public void onSwipeUp(){}

    public void onSwipeDown(){}

}
