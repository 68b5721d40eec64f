/*
 * Applies each frame of a ValueAnimator to the agenda's scroll view height, so the animation grows
 * or shrinks that view.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

class AgendaHeightAnimator implements ValueAnimator.AnimatorUpdateListener {
    final AgendaView agendaView;

    AgendaHeightAnimator(AgendaView agendaView) {
        super();
        this.agendaView = agendaView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must give Integer values, such as one built with ofInt; a Float value would
        // fail this unboxing cast.
        int value = (int) animation.getAnimatedValue();
        // The cast needs the scroll view's parent to be a LinearLayout, and setting the params
        // back starts the layout pass that applies the new height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) agendaView.scrollView.getLayoutParams();
        layoutParams.height = value;
        agendaView.scrollView.setLayoutParams(layoutParams);
    }
}
