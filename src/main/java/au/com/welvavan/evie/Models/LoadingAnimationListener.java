/*
 * Animator listener tied to one ANLoadingView that flips the view's inverted flag on each
 * animation repeat. Start, end and cancel do nothing, so the flag keeps its last value when the
 * animation stops.
 */
package au.com.welvavan.evie.Models;

import android.animation.Animator;

class LoadingAnimationListener implements Animator.AnimatorListener {

    final ANLoadingView view;

    LoadingAnimationListener(ANLoadingView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        this.view.inverted = !this.view.inverted;
    }
}
