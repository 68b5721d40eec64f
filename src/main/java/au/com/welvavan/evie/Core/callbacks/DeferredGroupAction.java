/*
 * Runnable that asks the activity to show its progress bar inside the stored container when run,
 * and does nothing if the container is null.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.ViewGroup;

class DeferredGroupAction implements Runnable {
    final BaseActivity activity;
    final ViewGroup container;

    DeferredGroupAction(BaseActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void run() {
        if (container != null) {
            activity.showProgressBar(container);
        }
    }
}
