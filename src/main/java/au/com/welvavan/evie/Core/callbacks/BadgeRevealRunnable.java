/*
 * Reveals a badge by making it visible at a tenth of its size and turned a quarter turn back, then
 * animating it to full size and upright; the overshoot interpolator lets it pass full size briefly
 * before settling.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import au.com.welvavan.evie.Views.BadgeView;

class BadgeRevealRunnable implements Runnable {

    final CoreLayoutFragment owner;
    final BadgeView badge;

    BadgeRevealRunnable(CoreLayoutFragment owner, BadgeView badge) {
        this.owner = owner;
        this.badge = badge;
    }

    @Override
    public void run() {
        // make the badge tiny before animating
        badge.setVisibility(View.VISIBLE);
        badge.setScaleX(.1f);
        badge.setScaleY(.1f);
        badge.setRotation(-90f);
        // do the animation
        badge.animate().setInterpolator(new OvershootInterpolator()).scaleX(1).scaleY(1).rotation(0).start();
    }
}
