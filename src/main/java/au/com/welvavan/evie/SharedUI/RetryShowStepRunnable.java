/*
 * A Runnable that calls the wayfinding activity's showStep again each time it runs.
 */
package au.com.welvavan.evie.SharedUI;

final class RetryShowStepRunnable implements Runnable {

    final WayfindingActivity activity;

    RetryShowStepRunnable(WayfindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showStep();
    }
}
