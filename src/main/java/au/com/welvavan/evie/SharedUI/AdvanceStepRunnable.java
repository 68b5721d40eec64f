/*
 * A Runnable bound to one WayfindingActivity: each time it runs, it calls enableTouch on that
 * activity's wayfindingImage.
 */
package au.com.welvavan.evie.SharedUI;

final class AdvanceStepRunnable implements Runnable {

    final WayfindingActivity activity;

    AdvanceStepRunnable(WayfindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.wayfindingImage.enableTouch();
    }
}
