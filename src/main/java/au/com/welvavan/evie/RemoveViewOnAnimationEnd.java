package au.com.welvavan.evie;

import android.animation.Animator;
import android.view.View;

import au.com.welvavan.evie.Models.AnimationEndAdapter;

class RemoveViewOnAnimationEnd extends AnimationEndAdapter {
    final Loader loader;
    final View target;
    RemoveViewOnAnimationEnd(Loader loader, View target) {
        this.loader = loader;
        this.target = target;
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        loader.busy = false;
        loader.baseLayout.removeView(target);
    }
}
