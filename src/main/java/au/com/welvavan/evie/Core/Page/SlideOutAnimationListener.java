/*
 * When the slide-out animation ends, it removes itself from the set and hides filterPage with
 * GONE. The panel stays drawn for the whole slide and leaves the layout only afterwards. Start and
 * repeat events are ignored.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class SlideOutAnimationListener implements Animation.AnimationListener {

        final SlideOutClickListener clickListener;
        final AnimationSet set;

        SlideOutAnimationListener(SlideOutClickListener clickListener, AnimationSet set) {
            this.clickListener = clickListener;
            this.set = set;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            set.setAnimationListener(null);
            clickListener.fragment.filterPage.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
