/*
 * Update listener that copies each animated integer into the misc buttons view's height and
 * reapplies the params on every frame.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class MiscButtonsHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    final AgendaView agendaView;
    final InteractiveSessionMiscButtons miscButtons;

    MiscButtonsHeightUpdater(AgendaView v, InteractiveSessionMiscButtons m) {
        agendaView = v;
        miscButtons = m;
    }

    public void onAnimationUpdate(ValueAnimator va) {
        // The value must be an integer, as produced by ValueAnimator.ofInt; a float animator fails
        // this cast.
        int newHeight = (int) va.getAnimatedValue();
        // The misc buttons must have RelativeLayout params or this cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) miscButtons.getLayoutParams();
        params.height = newHeight;
        miscButtons.setLayoutParams(params);
    }
}
