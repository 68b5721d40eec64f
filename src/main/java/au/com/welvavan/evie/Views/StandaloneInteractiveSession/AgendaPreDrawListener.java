/*
 * Pre-draw hook that runs once before the agenda's first item is drawn. It uses the display
 * metrics to pick whether the agenda starts collapsed, then populates the agenda in either case.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

class AgendaPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AgendaView agendaView;

    AgendaPreDrawListener(AgendaView agendaView) {
        super();
        this.agendaView = agendaView;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first makes this a one-shot. It must have been added to firstItem's
        // observer for the removal to work.
        agendaView.firstItem.getViewTreeObserver().removeOnPreDrawListener(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)agendaView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        // Compares the height in dp with a quarter of the height in pixels, so h/d <= 0.25h holds
        // exactly when density d >= 4. E.g. 2400 px at density 3 gives 800 > 600 (expanded), while
        // at density 4 it gives 600 <= 600 (collapsed).
        float screenToDpRatio = displayMetrics.heightPixels/displayMetrics.density;
        float screenDekstopHeight = displayMetrics.heightPixels*.25f;

        if (screenToDpRatio <= screenDekstopHeight) {
            agendaView.scrollView.setVisibility(View.GONE);
            // On a collapsed start, scale and alpha go to 0 and scrollAnimated is set before
            // populateAgenda, so that call already sees the flag.
            agendaView.scrollView.setScaleY(0);
            agendaView.horizontalLine.setAlpha(0);
            agendaView.scrollAnimated = true;
            agendaView.populateAgenda();

        }else {
            agendaView.populateAgenda();
        }

        // Returning false cancels the current drawing pass.
        return false;
    }
}
