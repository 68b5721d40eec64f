/*
 * Sizes the achievement images once the first layout pass is done, then starts their animations.
 * The icon and its background are made square and scaled from the shorter side of the window, and
 * the stars view takes the background's size.
 */
package au.com.welvavan.evie.Core;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CoreAchievementOverlay owner;

    OverlayLayoutListener(CoreAchievementOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Removed at once, so the resizing below, which causes further layouts, runs a single
        // time.
        owner.iconView
                .getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);

        int width = owner.getWindow().getDecorView().getWidth();
        int height = owner.getWindow().getDecorView().getHeight();

        // Keeps the shorter side, so in landscape the height sets the sizes.
        if (width > height) {
            width = height;
        }

        RelativeLayout.LayoutParams info = (android.widget.RelativeLayout.LayoutParams) owner.iconView.getLayoutParams();

        if (owner.isTablet()) {
            // With a 1000-pixel short side, the icon is 300 square on tablets and 370 on phones.
            info.height = info.width = (int) (width * 0.30F);
        } else {
            info.height = info.width = (int) (width * 0.37F);
        }
        owner.iconView.setLayoutParams(info);

        info = (android.widget.RelativeLayout.LayoutParams) owner.backgroundView.getLayoutParams();
        if (owner.isTablet()) {
            // The background is 700 or 900 for the same 1000 side, so it stays larger than the
            // icon.
            info.height = info.width = (int) (width * 0.7F);
        } else {
            info.height = info.width = (int) (width * 0.9F);
        }
        owner.backgroundView.setLayoutParams(info);

        // The stars view gets the very same params object as the background, so both share one
        // size.
        owner.starsView.setLayoutParams(owner.backgroundView.getLayoutParams());

        owner.startAnimations();
    }

}
