package au.com.welvavan.evie.SharedUI;

// Once the step image is shown, lets the user pan and zoom it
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
