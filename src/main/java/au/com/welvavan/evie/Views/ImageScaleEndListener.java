/*
 * Sets the FancyImageView's interactive flag to true when the scale animation it listens to ends.
 */
package au.com.welvavan.evie.Views;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class ImageScaleEndListener extends AnimatorListenerAdapter {

    final FancyImageView imageView;

    ImageScaleEndListener(FancyImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.interactive = true;
    }

}
