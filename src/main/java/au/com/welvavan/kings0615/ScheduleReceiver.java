/*
 * Reacts to any broadcast it receives, whatever its action, by logging that action and having
 * ScheduleManager run its queued notifications.
 */
package au.com.welvavan.kings0615;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.schedule.ScheduleManager;

public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.logMessage("ScheduleReceiver.onReceive - " + intent.getAction());
        ScheduleManager.runQueueNotifications(context);
    }
}
