package au.com.welvavan.evie.SharedUI;

import android.animation.Animator;
import android.view.ViewGroup;

import au.com.welvavan.evie.Models.AnimationEndAdapter;

// Takes the selected-image strip off the screen once it has slid away
class ImageRemoveListener extends AnimationEndAdapter {

    final BaseImageActivity activity;

    ImageRemoveListener(BaseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.imageContainer != null) {
            ((ViewGroup) activity.imageContainer.getParent()).removeView(activity.imageContainer);
            activity.imageContainer = null;
            activity.imageView = null;
        }
    }
}
