/*
 * Calls its AboutPage's reset when run.
 */
package au.com.welvavan.evie.Core.Page;

class DeferredRefreshRunnable implements Runnable {

    final AboutPage owner;

    DeferredRefreshRunnable(AboutPage page) {
        owner = page;
    }

    @Override
    public void run() {
        owner.reset();
    }
}
