/*
 * Self-rescheduling task that refreshes each agenda item's now-state, then posts itself again on
 * the agenda view's handler.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

class AgendaRefreshTask implements Runnable {
    final AgendaView agendaView;

    AgendaRefreshTask(AgendaView v) {
        agendaView = v;
    }

    public void run() {
        for (int i = 0; i < agendaView.agendaItems.size(); i++) {
            agendaView.agendaItems.get(i).refreshOnNowState();
        }
        // Reposting with a 30 000 ms delay repeats the refresh every 30 seconds until it is
        // removed from the handler.
        agendaView.handler.postDelayed(this, 30 * 1000);
    }
}
