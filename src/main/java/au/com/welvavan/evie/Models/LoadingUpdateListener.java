/*
 * On each animator frame, copies the 0 to 1 value into the loading view's progress field and
 * invalidates the view, so onDraw redraws the circle at its new size.
 */
package au.com.welvavan.evie.Models;

import android.animation.ValueAnimator;

class LoadingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ANLoadingView view;
    LoadingUpdateListener(ANLoadingView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.progress = (Float)animation.getAnimatedValue();
        view.invalidate();
    }
}
