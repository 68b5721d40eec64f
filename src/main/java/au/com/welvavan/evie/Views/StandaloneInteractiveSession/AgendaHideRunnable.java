/*
 * Runnable that sets the agenda's scroll view to GONE when run, so it is hidden and takes no
 * layout space.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.view.View;

class AgendaHideRunnable implements Runnable {
    final AgendaView agendaView;

    AgendaHideRunnable(AgendaView agendaView) {
        super();
        this.agendaView = agendaView;
    }

    @Override
    public void run() {
        agendaView.scrollView.setVisibility(View.GONE);
    }
}
