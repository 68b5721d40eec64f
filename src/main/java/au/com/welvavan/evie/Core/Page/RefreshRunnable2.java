package au.com.welvavan.evie.Core.Page;

class RefreshRunnable2 implements Runnable {

    final SessionListFragment owner;
    RefreshRunnable2(SessionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.isResumed()) {
            this.owner.fetchSessions();
        }
    }
}
