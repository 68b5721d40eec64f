/*
 * Registers a DataBroadcastReceiver as soon as it is constructed, for the action formed from the
 * package name plus ".ALERT" at priority 1000. startOverlay then opens CoreAchievementOverlay in a
 * new task, passing the alert text parsed as an integer moduleId.
 */
package au.com.welvavan.evie.Models;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import au.com.welvavan.evie.Core.CoreAchievementOverlay;

public class AlertReceiverRegistration {

    BroadcastReceiver alertReceiver;
    Context context;

    public AlertReceiverRegistration(Context ctx) {
        context = ctx;
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(context.getPackageName() + ".ALERT");
        ifilter.setPriority(1000);
        alertReceiver = new DataBroadcastReceiver(this);
        context.registerReceiver(alertReceiver, ifilter);
    }

    final void startOverlay(String message) {

        Intent i = new Intent(context, CoreAchievementOverlay.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A non-numeric message is logged and the overlay still starts, just without a moduleId
        // extra.
        try {
            i.putExtra("moduleId", Integer.parseInt(message));
        } catch (NumberFormatException e) {
            AppLog.logMessage(e.getMessage());
        }

        context.startActivity(i);
    }
}
