/*
 * When an animation ends, clears the loader's busy flag and removes the target view from
 * baseLayout.
 */
package au.com.welvavan.evie;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

class RemoveViewOnAnimationEnd extends AnimatorListenerAdapter {
    final Loader loader;
    final View target;
    RemoveViewOnAnimationEnd(Loader loader, View target) {
        this.loader = loader;
        this.target = target;
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        // Clearing busy here lets CodeOnlyClickListener accept clicks again, since it ignores them
        // while the flag is set.
        loader.busy = false;
        loader.baseLayout.removeView(target);
    }
}
