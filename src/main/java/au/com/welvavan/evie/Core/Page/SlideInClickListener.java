/*
 * Shows the filter panel. It sets filterActive, makes filterPage visible, and slides it up into
 * place over 300 ms. It then calls buildFilterPanel to fill the panel.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SlideInClickListener implements View.OnClickListener {

        final ScheduleFilterFragment fragment;

        SlideInClickListener(ScheduleFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

            fragment.filterActive = true;
            fragment.filterPage.setVisibility(View.VISIBLE);
            AnimationSet filterSet = new AnimationSet(false);
            // Y moves from 1 to 0 in parent-relative units, so in a 1000 px parent the panel
            // starts 1000 px down and ends at its resting position.
            TranslateAnimation slideIn = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0);
            slideIn.setDuration(300);
            filterSet.addAnimation(slideIn);
            fragment.filterPage.startAnimation(filterSet);
            fragment.buildFilterPanel();
        }
    }
