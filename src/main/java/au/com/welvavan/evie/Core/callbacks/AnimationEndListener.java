package au.com.welvavan.evie.Core.callbacks;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

// Animation has ended. It is now time to clear the overlay.
class AnimationEndListener extends AnimatorListenerAdapter {

    final BaseActivity owner;
    final View target;

    AnimationEndListener(BaseActivity owner, View target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator calls onAnimationEnd after a cancel too, so the overlay is removed either way.
        owner.removeOverlayNow(target);
    }
}
