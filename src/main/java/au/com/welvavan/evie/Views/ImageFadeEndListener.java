package au.com.welvavan.evie.Views;

import android.animation.Animator;

import au.com.welvavan.evie.Models.AnimationEndAdapter;

class ImageFadeEndListener extends AnimationEndAdapter {

    final FancyImageView imageView;

    ImageFadeEndListener(FancyImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        imageView.interactive = true;
    }

}
