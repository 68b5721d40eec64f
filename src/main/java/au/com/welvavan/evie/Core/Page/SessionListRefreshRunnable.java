package au.com.welvavan.evie.Core.Page;

/**
 * Poll step for SessionListFragment: a run that fires after the fragment stops being resumed does
 * nothing and schedules nothing.
 */
class SessionListRefreshRunnable implements Runnable {

    final SessionListFragment owner;
    SessionListRefreshRunnable(SessionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.isResumed()) {
            this.owner.fetchSessions();
        }
    }
}
