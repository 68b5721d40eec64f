/*
 * Applies each integer produced by scrollHeader's ValueAnimator as the header's parallax offset,
 * so the header slides over the animation's 150 ms.
 */
package au.com.welvavan.evie.Core.Page;

import android.animation.ValueAnimator;

class ParallaxAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final DatePagesPage page;

    ParallaxAnimatorListener(DatePagesPage page) {
        this.page = page;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        page.headerView.setParallaxOffset(((int)valueAnimator.getAnimatedValue()));
    }
}
