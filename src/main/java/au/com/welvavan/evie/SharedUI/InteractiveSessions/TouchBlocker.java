/*
 * Consumes every touch on its view while the activity reports it is scrolling, and lets touches
 * through otherwise.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.MotionEvent;
import android.view.View;

class TouchBlocker implements View.OnTouchListener {

    final InteractiveSessionActivity activity;

    TouchBlocker(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return activity.isScrolling;
    }
}
