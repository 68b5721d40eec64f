package au.com.welvavan.evie.SharedUI;

// Tries again to show the current step after its image failed to load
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
