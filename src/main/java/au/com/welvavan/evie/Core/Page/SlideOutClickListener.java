/*
 * Hides the filter panel. It clears filterActive at once, then slides filterPage down by one
 * parent height over 300 ms. SlideOutAnimationListener makes the panel GONE only after the
 * animation ends, which is why it is handed this set.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SlideOutClickListener implements View.OnClickListener {

        final ScheduleFilterFragment fragment;

        SlideOutClickListener(ScheduleFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

            fragment.filterActive = false;
            AnimationSet filterSet = new AnimationSet(false);
            // Y moves from 0 to 1 relative to the parent, the reverse of the slide-in.
            TranslateAnimation slideOut = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1);
            slideOut.setDuration(300);
            filterSet.addAnimation(slideOut);
            filterSet.setAnimationListener(new SlideOutAnimationListener(this, filterSet));

            fragment.filterPage.startAnimation(filterSet);
        }
    }
