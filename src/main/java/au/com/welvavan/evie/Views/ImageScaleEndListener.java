package au.com.welvavan.evie.Views;

import android.animation.Animator;

import au.com.welvavan.evie.Models.AnimationEndAdapter;

class ImageScaleEndListener extends AnimationEndAdapter {

    final FancyImageView imageView;

    ImageScaleEndListener(FancyImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.interactive = true;
    }

}
