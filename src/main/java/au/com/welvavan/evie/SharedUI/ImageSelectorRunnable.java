/*
 * A Runnable that reveals the comment activity's image container at coordinates 0,0, and does
 * nothing if the container has already been cleared.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.AppUtils;

final class ImageSelectorRunnable implements Runnable {

    final CommentActivity activity;

    ImageSelectorRunnable(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.imageContainer != null) {
            AppUtils.revealViewAt(activity.imageContainer, 0, 0);
        }
    }
}
