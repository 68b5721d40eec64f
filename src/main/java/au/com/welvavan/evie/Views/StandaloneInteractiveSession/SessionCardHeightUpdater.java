/*
 * Update listener that writes each animated integer into the session card's height and reapplies
 * its layout params on every frame.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class SessionCardHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    final AgendaView agendaView;
    final InteractiveSessionCard card;

    SessionCardHeightUpdater(AgendaView v, InteractiveSessionCard c) {
        agendaView = v;
        card = c;
    }

    public void onAnimationUpdate(ValueAnimator va) {
        // The cast requires integer animated values, for example from ValueAnimator.ofInt.
        int newHeight = (int) va.getAnimatedValue();
        // The card must have RelativeLayout params, or this cast throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) card.getLayoutParams();
        params.height = newHeight;
        card.setLayoutParams(params);
    }
}
