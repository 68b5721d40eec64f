/*
 * On each animation frame, copies the animated Integer into the search banner's layout height and
 * calls requestLayout. This makes the banner's height follow the expand animation frame by frame.
 */
package au.com.welvavan.evie.Core.Page;

import android.animation.ValueAnimator;

class ExpandHeightListener implements ValueAnimator.AnimatorUpdateListener {

        final ScheduleFilterFragment fragment;

        ExpandHeightListener(ScheduleFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {

            Integer value = (Integer) valueAnimator.getAnimatedValue();
            fragment.searchBanner.getLayoutParams().height = value;
            fragment.searchBanner.requestLayout();
        }
    }
