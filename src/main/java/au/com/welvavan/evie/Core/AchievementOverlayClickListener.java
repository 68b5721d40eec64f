/*
 * Handles taps on the achievement overlay. Each tap leaves a Bugsnag breadcrumb, but the overlay
 * closes through onBackPressed only after the owner's dismissEnabled flag has been set.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import com.bugsnag.android.Bugsnag;

class AchievementOverlayClickListener implements View.OnClickListener {

    final CoreAchievementOverlay owner;

    AchievementOverlayClickListener(CoreAchievementOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        Bugsnag.leaveBreadcrumb("Clicked on Achievement overlay");
        if (owner.dismissEnabled) {
            owner.onBackPressed();
        }
    }

}
