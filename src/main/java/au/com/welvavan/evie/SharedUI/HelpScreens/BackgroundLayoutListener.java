/*
 * Scales the activity's background image after its first layout pass so the image height fills the
 * view height, then unregisters itself so the scaling runs only once.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.graphics.Matrix;
import android.os.Build;
import android.view.ViewTreeObserver;

class BackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final HelpScreenActivity activity;
    BackgroundLayoutListener(HelpScreenActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onGlobalLayout()
    {
        // Uses one factor for both axes, view height over drawable height. For example, a
        // 1200px-tall view and a 600px drawable give 2.0. The view must already be measured, which
        // is why this runs in a layout callback.
        float scaling = activity.backgroundImage.getMeasuredHeight() / (float) activity.backgroundImage.getDrawable().getIntrinsicHeight();
        Matrix transform = activity.backgroundImage.getImageMatrix();
        transform.setScale(scaling, scaling);
        activity.backgroundImage.setImageMatrix(transform);

        // Remove listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // removeOnGlobalLayoutListener exists from API 16; older releases only have
            // removeGlobalOnLayoutListener.
            activity.backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            activity.backgroundImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
