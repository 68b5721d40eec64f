/*
 * Handler task that calls SessionPoller.fetchSession; the poller posts and removes this one
 * instance.
 */
package au.com.welvavan.evie.Models.interactive;

class PollRunnable implements Runnable {
    final SessionPoller owner;

    PollRunnable(SessionPoller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fetchSession();
    }
}
