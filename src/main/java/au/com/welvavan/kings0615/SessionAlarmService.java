/*
 * Handles two intents on an IntentService worker thread, matching the action against the package
 * name plus a suffix without regard to case. CREATE_SESSION_NOTIFICATIONS has a ScheduleManager
 * schedule the bookmarked sessions. NOTIFY_SESSION_BEGINNING first checks the project id. It then
 * posts a type 50 alert carrying the session message, directly on Oreo or later and as an ordered
 * ALERT broadcast before that. Finally it runs the queued notifications.
 */
package au.com.welvavan.kings0615;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.schedule.ScheduleManager;

public class SessionAlarmService extends IntentService {
    /**
     * Names the worker thread.
     */
    public SessionAlarmService() {
        super("SESSION_ALARM_SERVICE");
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.logMessage("SessionAlarmService.onHandleIntent - " + intent.getAction());

        // Both sides are lower-cased, so an action that differs only in case still matches.
        String action = intent.getAction().toLowerCase();
        if (action.equals((getPackageName() + ".CREATE_SESSION_NOTIFICATIONS").toLowerCase())){
            ScheduleManager sm = new ScheduleManager(getBaseContext());
            sm.scheduleBookmarkedSessions();
        }
        else if (action.equals((getPackageName() + ".NOTIFY_SESSION_BEGINNING").toLowerCase())){
            Intent notification = new Intent();
            if (android.os.Build.VERSION.SDK_INT >= 12) {
                notification.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }

            //Confirm intent is valid
            String projId = intent.getStringExtra("projectId");
            // A projectId extra that is missing or differs from the app's own ends the handling
            // before anything is posted or the queue is run.
            if (!(AppUtils.getProjectId(getApplicationContext()).equals(projId)))
            {
                AppLog.logMessage("Invalid Project Id");
                return;
            }

            int moduleId = intent.getIntExtra("moduleId",0);
            int templateId = intent.getIntExtra("templateId",0);

            // A zero or absent module or template id posts nothing, but the queue below still
            // runs.
            if (moduleId == 0 || templateId == 0)
            {
                //This should not happen, but just in case the intent is malformed..
            }
            else
            {
                if (AppUtils.isOreoOrLater())
                {
                    AppLog.logMessage("SessionAlarmService.onHandleIntent.OreoBuildNotification - " + intent.getAction());
                    // The data string is left empty because type 50 carries its module and
                    // template ids as int arguments.
                    OrderedNotficationReceiver.showOrderedNotification(getApplicationContext(), Integer.toString(50),
                            ScheduleManager.getSessionMessage(getApplicationContext(), moduleId), "",
                            moduleId, templateId);

                }
                else
                {
                    notification.setAction(getApplicationContext().getPackageName() + ".ALERT");
                    notification.setPackage(getApplicationContext().getPackageName());
                    notification.putExtra("Type", Integer.toString(50));
                    notification.putExtra("ModuleId", moduleId);
                    notification.putExtra("TemplateId", templateId);
                    notification.putExtra("Message", ScheduleManager.getSessionMessage(getApplicationContext(), moduleId));
                    // These int extras match the ModuleId and TemplateId ones that
                    // OrderedNotficationReceiver.onReceive reads for type 50.
                    getApplicationContext().sendOrderedBroadcast(notification, null);
                }
            }
            // Runs after every NOTIFY_SESSION_BEGINNING with a matching project id, whether or not
            // an alert was posted.
            ScheduleManager.runQueueNotifications(getApplicationContext());
        }
    }

}
