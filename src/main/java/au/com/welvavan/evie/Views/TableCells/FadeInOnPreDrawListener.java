/*
 * Fades a view in once, on its first draw pass after this listener is registered, but only while
 * the page's showHidden flag is set.
 */
package au.com.welvavan.evie.Views.TableCells;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;

import au.com.welvavan.evie.Core.Page.ScheduleFilterFragment;

class FadeInOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;
    final ScheduleFilterFragment  page;

    FadeInOnPreDrawListener(View view, ScheduleFilterFragment page) {
        this.view   = view;
        this.page   = page;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering before anything else means later redraws never call this again; without it
        // every frame would restart the fade.
        view.getViewTreeObserver().removeOnPreDrawListener(this);

        // The flag is read at draw time, not at registration, so its value on that first pass
        // decides whether the view fades.
        if (page.showHidden) {
            AlphaAnimation  alphaAnimation  = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(600);
            view.startAnimation(alphaAnimation);
        }
        // Returning true lets the pending draw go ahead, whether or not the fade started.
        return true;
    }

}
