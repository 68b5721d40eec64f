/*
 * Once the swipe assist button is measured, moves it right by its own width so it starts hidden,
 * then unregisters so later layouts don't undo showSwipeAssist.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.os.Build;
import android.view.ViewTreeObserver;

class SwipeAssistLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final HelpScreenActivity activity;
    SwipeAssistLayoutListener(HelpScreenActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onGlobalLayout()
    {
        // Hide the swipe assist button
        activity.swipeAssistButton.setTranslationX(activity.swipeAssistButton.getMeasuredWidth());

        // Remove listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // removeOnGlobalLayoutListener is available from API 16; earlier releases only have
            // the older removeGlobalOnLayoutListener.
            activity.swipeAssistButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            activity.swipeAssistButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
