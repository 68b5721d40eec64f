/*
 * Runnable that, when run, sets the expanded flag on the agenda view passed to its constructor.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

class AgendaFlagOnTask implements Runnable {
    final AgendaView agendaView;

    AgendaFlagOnTask(AgendaView v) {
        agendaView = v;
    }

    public void run() {
        agendaView.isExpanded = true;
    }
}
