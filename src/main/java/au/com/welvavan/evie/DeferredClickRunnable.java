/*
 * When run, replays a click on the stored container through the loader's onClick, so the click can
 * be scheduled to run later instead of at once.
 */
package au.com.welvavan.evie;

import android.view.ViewGroup;

class DeferredClickRunnable implements Runnable {
    final Loader loader;
    final ViewGroup container;

    DeferredClickRunnable(Loader loader, ViewGroup container) {
        this.loader = loader;
        this.container = container;
    }

    @Override
    public void run() {
        loader.onClick(container);
    }

}
