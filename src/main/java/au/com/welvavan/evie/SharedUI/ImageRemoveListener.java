/*
 * An animator listener that, when the animation ends, detaches the activity's image container from
 * its parent and drops both the container and image view references.
 */
package au.com.welvavan.evie.SharedUI;

import android.animation.Animator;
import android.view.ViewGroup;

import android.animation.AnimatorListenerAdapter;

class ImageRemoveListener extends AnimatorListenerAdapter {

    final BaseImageActivity activity;

    ImageRemoveListener(BaseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After the first end the container is null, so any later end callback does nothing.
        if (activity.imageContainer != null) {
            ((ViewGroup) activity.imageContainer.getParent()).removeView(activity.imageContainer);
            activity.imageContainer = null;
            activity.imageView = null;
        }
    }
}
