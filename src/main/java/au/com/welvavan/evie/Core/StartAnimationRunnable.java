/*
 * Shows the three achievement images and starts their entry animations, then plays the achievement
 * sound when config flag (235, 1, 5) is set. It runs from CoreAchievementOverlay.startAnimations,
 * 300 ms after OverlayLayoutListener has sized the images.
 */
package au.com.welvavan.evie.Core;

import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.kings0615.R;

class StartAnimationRunnable implements Runnable {

    final CoreAchievementOverlay owner;

    StartAnimationRunnable(CoreAchievementOverlay owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Alpha is set to 1 just before animating, so all three views are fully opaque when their
        // animations start.
        owner.backgroundView.setAlpha(1.0F);
        owner.iconView.setAlpha(1.0F);
        owner.starsView.setAlpha(1.0F);

        Animation bounceIn = AnimationUtils.loadAnimation(owner.getBaseContext(), R.anim.achievement_base);
        // Tension 10 makes the animation overshoot its end value strongly before settling.
        bounceIn.setInterpolator(new OvershootInterpolator(10.0F));
        Animation popIn = AnimationUtils.loadAnimation(owner.getBaseContext(), R.anim.achievement_base);
        popIn.setInterpolator(new OvershootInterpolator(10.0F));
        Animation fadeIn = AnimationUtils.loadAnimation(owner.getBaseContext(), R.anim.achievement_stars);
        bounceIn.setInterpolator(new DecelerateInterpolator());

        owner.backgroundView.startAnimation(bounceIn);
        owner.iconView.startAnimation(popIn);
        owner.starsView.startAnimation(fadeIn);

        AppConfig resources = AppConfig.getInstance(owner.getBaseContext());
        if (resources.isFlagSet(235, 1, 5)) {
            // MediaPlayer.create loads the raw achievement sound and start plays it once.
            MediaPlayer.create(owner.getBaseContext(), R.raw.achievement).start();
        }
    }

}
