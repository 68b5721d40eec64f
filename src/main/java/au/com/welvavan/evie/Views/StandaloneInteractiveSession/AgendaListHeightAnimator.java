/*
 * Animator update listener that sets the agenda scroll view's height to each animated value, so
 * the list resizes frame by frame.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

class AgendaListHeightAnimator implements ValueAnimator.AnimatorUpdateListener {
    final AgendaView agendaView;

    AgendaListHeightAnimator(AgendaView v) {
        agendaView = v;
    }

    public void onAnimationUpdate(ValueAnimator va) {
        // The cast needs an animator that yields integers, such as one built with
        // ValueAnimator.ofInt.
        int newHeight = (int) va.getAnimatedValue();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) agendaView.scrollView.getLayoutParams();
        params.height = newHeight;
        agendaView.scrollView.setLayoutParams(params);
    }
}
