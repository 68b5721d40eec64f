/*
 * Receives Firebase Cloud Messaging callbacks. Each new token goes to PushRegistration. Each
 * incoming message has its ty, msg and dt data fields pulled out and turned into an alert.
 * showNotification drops a message that arrives less than ten seconds after the last one, and
 * records the time in the KEY_LATEST_NOTIFICATION_TIME preference. On Oreo or later it then posts
 * the alert directly through OrderedNotficationReceiver.showOrderedNotification. Types 5 and 8
 * while the app is in the foreground, and every message before Oreo, go out instead as an ordered
 * ALERT broadcast to this package.
 */
package au.com.welvavan.kings0615;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.SqlUpdater;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FMService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // the new token is handed in: register it as it is
        PushRegistration.registerPushToken(this, token);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        AppUtils.startBugsnag(this);

        AppLog.logMessage("Firebase.OnMessageReceieved: From " + message.getFrom());

        String msg = "";
        String ty = "";
        String dt = "";
        // moduleId and templateId are never set from the message, so zero is always passed on.
        int moduleId=0, templateId=0;

        Map<String, String> data = message.getData();
        // Only the three known keys are kept. Any other key is logged and ignored, and a missing
        // key leaves its field as the empty string.
        if (message.getData().size() > 0)
        {
            AppLog.logMessage("Firebase.OnMessageReceieved: Data size > 0");
            Iterator<String> keys = data.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                AppLog.logMessage("Got " + key + " : " + data.get(key));
                switch(key){
                    case "ty": ty = data.get(key);
                        break;
                    case "msg": msg = data.get(key);
                        break;
                    case "dt": dt = data.get(key);
                        break;
                }
            }
        }

        showNotification(msg, ty, dt, moduleId, templateId);
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void showNotification(String msg, String ty, String dt, int moduleId, int templateId)
    {
        try
        {
            Intent notification = new Intent();
            if (android.os.Build.VERSION.SDK_INT >= 12) {
                notification.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }

            // Skip a notification that arrives within 10 seconds of the previous one
            try
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The stored time is parsed as GMT, and the default lies years in the past, so a
                // first message passes. For example, stored 12:00:00 and now 12:00:07 give 7000
                // ms, which is under 10000, so the message is dropped. Any exception here, such as
                // an unparsable stored time, is swallowed and the message goes on to be shown.
                Date d = sdf.parse(AppUtils.getStringPrefOrDefault(this,"KEY_LATEST_NOTIFICATION_TIME","2000-01-01 00:00:00"));
                Date now = new Date();
                if ((now.getTime() - d.getTime()) < 10000)
                {
                    return;
                }
            }
            catch(Exception e)
            {

            }
            //If the push got to here, this is the latest one.  Record it so it can be compared against later notif
            SqlUpdater.saveTimestamp(this,"KEY_LATEST_NOTIFICATION_TIME");

            // These are the types sent through the broadcast path when the app is in the
            // foreground on Oreo or later.
            List intList = Arrays.asList(new Integer[]{5,8});

            // Integer.parseInt(ty) runs only on Oreo or later with the app in the foreground.
            // There an empty or non-numeric ty throws, the outer catch logs the failure, and
            // nothing is shown.
            if (AppUtils.isOreoOrLater()
                    && !(isAppInForeground(this) && intList.contains(Integer.parseInt(ty))))
            {
                OrderedNotficationReceiver.showOrderedNotification(this, ty, msg, dt, 0, 0);
            }
            else
            {
                notification.setAction(getPackageName() + ".ALERT");
                notification.setPackage(getPackageName());
                notification.putExtra("Type", ty);
                notification.putExtra("Data", dt);
                notification.putExtra("Message", msg);
                // The broadcast is limited to this package, and its Type, Data and Message extra
                // names match the ones OrderedNotficationReceiver.onReceive reads.
                sendOrderedBroadcast(notification, null);
            }
        }
        catch(Exception e)
        {
            AppLog.logMessage("Failed Notification");
        }
    }

    /**
     * Returns true only when a running process named exactly as the package reports foreground
     * importance. A null process list counts as not in the foreground.
     */
    public static boolean isAppInForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
