/*
 * Runnable that, when run, clears the expanded flag on the agenda view passed to its constructor.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

class AgendaFlagOffTask implements Runnable {
    final AgendaView agendaView;

    AgendaFlagOffTask(AgendaView v) {
        agendaView = v;
    }

    public void run() {
        agendaView.isExpanded = false;
    }
}
