/*
 * Once its animation finishes, marks the FancyImageView as interactive again so it accepts user
 * input.
 */
package au.com.welvavan.evie.Views;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class ImageFadeEndListener extends AnimatorListenerAdapter {

    final FancyImageView imageView;

    ImageFadeEndListener(FancyImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.interactive = true;
    }

}
