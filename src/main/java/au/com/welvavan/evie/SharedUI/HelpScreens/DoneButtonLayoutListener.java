/*
 * After the first layout pass, pushes the done button down by its own measured height so it starts
 * off-screen, then removes itself.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.os.Build;
import android.view.ViewTreeObserver;

class DoneButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final HelpScreenActivity activity;
    DoneButtonLayoutListener(HelpScreenActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onGlobalLayout()
    {
        // Hide the done button
        activity.doneButton.setTranslationY(activity.doneButton.getMeasuredHeight());

        // Remove listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // Unregistering matters, because a later layout pass would otherwise hide the button
            // again after the last page has shown it.
            activity.doneButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            activity.doneButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
