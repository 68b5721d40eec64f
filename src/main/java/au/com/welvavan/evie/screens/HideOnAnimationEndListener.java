/*
 * Hides the host's noImagesLayout when the animation this listener is attached to ends.
 */
package au.com.welvavan.evie.screens;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener to hide the no-images view when its animation ends.
 */
class HideOnAnimationEndListener extends AnimatorListenerAdapter {

    final ImageLogFragment host;

    HideOnAnimationEndListener(ImageLogFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clears the listener on the view's reused animator first, so later animations on
        // noImagesLayout do not hide it again.
        host.noImagesLayout.animate().setListener(null).start();
        host.noImagesLayout.setVisibility(View.GONE);
    }
}
