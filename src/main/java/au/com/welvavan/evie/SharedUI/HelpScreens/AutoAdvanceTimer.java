/*
 * Counts down once and, when it finishes, slides the activity's swipe assist button into view; the
 * ticks along the way do nothing.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.os.CountDownTimer;

class AutoAdvanceTimer extends CountDownTimer {

    final HelpScreenActivity activity;
    AutoAdvanceTimer(HelpScreenActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }
    @Override
    public void onTick(long l) { /* ignore */ }

    @Override
    public void onFinish()
    {
        activity.showSwipeAssist();
    }
}
