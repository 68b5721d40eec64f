/*
 * Keeps one pending alarm for the earliest upcoming session. scheduleBookmarkedSessions merges
 * session ids from the enabled-id store and a flag query, keeps those of template 22 and asks
 * getSessionStart for each start. The earliest start, less the configured lead time plus five
 * seconds, becomes a wake-up alarm that starts SessionAlarmService; with no candidate the pending
 * alarm is cancelled. Scheduling and cancelling share one action and request code 1, so each new
 * alarm replaces the last. Static helpers build the notification text and start the service
 * directly.
 */
package au.com.welvavan.evie.Models.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.SessionAlarmService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleManager {

	/**
	 * Used for every query, config lookup and system service call in the instance methods.
	 */
	private Context context;

	public ScheduleManager(Context context) {
        AppLog.logMessage("ScheduleManager.()");

		this.context = context;
	}

	/* schedule a notification for the earliest upcoming tracked session,
	 * or cancel the pending notification if there is none */
	public void scheduleBookmarkedSessions() {
        AppLog.logMessage("ScheduleManager.scheduleBookmarkedSessions");

		ArrayList<Module> sessions = ModuleQueries.getModulesByFlags(context, 22, 64);
		HashSet<Integer> enabledSessionIds = ModuleStateStore.getEnabledModuleIds(context, 22);
        ArrayList<Integer> sessionIds = ModuleQueries.getModuleIdsForTemplate(context, 22);
		AppConfig config = AppConfig.getInstance(context);

		// When the feature is off, the method returns before scheduling or cancelling, so any
		// alarm set earlier stays pending.
		if (!AppConfig.getInstance(context).isFeatureEnabled(13))
			return;

		// how long before a session the notification is due, in milliseconds
		long toggleOffset = 1000 * 60 * config.getIntValue(1, 1, 14);
        AppLog.logMessage("OFFSET " + toggleOffset);
		String timezone = config.getStringValue(1, 1, 12);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		// Session dates and times are read in the configured time zone rather than the device's.
		// TimeZone falls back to GMT for an id it does not recognise.
		dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));

		// merge enabledSessionIds and sessions to get a single set of session ids
		ArrayList<Integer> sessionIdsToTestForAlarms = new ArrayList<Integer>();
		// Starts with every enabled id, then appends flagged sessions not already present, so each
		// id is tested once.
		for (Integer hashSetId : enabledSessionIds) {
			sessionIdsToTestForAlarms.add(hashSetId);
		}
		for (Module session : sessions) {
			Integer arrayId = session.getModuleId();
			if (!sessionIdsToTestForAlarms.contains(arrayId)) {
				sessionIdsToTestForAlarms.add(arrayId);
			}
		}

		// Long.MAX_VALUE lets the first valid start win. earliestSessionId stays 0 if none
		// qualifies, and 0 then means no session.
		long earliestAlarmTimeInMillis = Long.MAX_VALUE;
		long alarmTimeInMillis;
		int earliestSessionId = 0;
		for (Integer id : sessionIdsToTestForAlarms) {
			// Only ids listed for template 22 are checked; others are skipped.
			if (sessionIds.contains(id)) {
				Module session = new Module(id, 22);
				alarmTimeInMillis = getSessionStart(context, dateFormat, session, toggleOffset);
				// getSessionStart returns -1 for unusable times, so only positive values compete;
				// on a tie the first id is kept.
				if (alarmTimeInMillis > 0 && alarmTimeInMillis < earliestAlarmTimeInMillis) {
					earliestSessionId = id;
					earliestAlarmTimeInMillis = alarmTimeInMillis;
				}
			}
		}

		// A 10:00 start with a 15-minute offset gives an alarm at 09:45:05.
		if (earliestSessionId > 0) {
			// adjust the time to when the alert should actually be shown
			earliestAlarmTimeInMillis -= toggleOffset;
			// add five seconds
			earliestAlarmTimeInMillis += 5 * 1000;
			scheduleSessionNotification(new Module(earliestSessionId, 22), earliestAlarmTimeInMillis);
		} else {
			cancelSessionNotifications();
		}
	}

	/**
	 * Schedule a session notification for the alarm at alarmTimeInMillis.
	 */
    public void scheduleSessionNotification(Module session, long alarmTimeInMillis) {
        try
        {
            AppLog.logMessage("ScheduleManager.scheduleSessionNotification");

            // The action, target service and request code 1 must match cancelSessionNotifications
            // for the cancel to find this PendingIntent; the extras play no part in that match.
            Intent intent = new Intent(context.getPackageName() + ".NOTIFY_SESSION_BEGINNING", null, context, SessionAlarmService.class);
            intent.putExtra("projectId", AppUtils.getProjectId(context));
            intent.putExtra("moduleId", session.getModuleId());
            intent.putExtra("templateId", session.getTemplateId());
            // FLAG_UPDATE_CURRENT rewrites the extras of an existing matching PendingIntent, so
            // the newest session's ids are delivered.
            final PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // AlarmManager.set replaces any earlier alarm for an equal PendingIntent.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);

            AppLog.logMessage("ScheduleManager.scheduleSessionNotification:complete");
        }
        catch (Exception e)
        {
            // Failures are only logged; the caller is not told whether scheduling worked.
            AppLog.logMessage("ScheduleManager.scheduleSessionNotification:exception - " + e.getMessage());
        }
    }

	private void cancelSessionNotifications() {
        AppLog.logMessage("ScheduleManager.cancelSessionNotifications");

		Intent intent = new Intent(context.getPackageName() + ".NOTIFY_SESSION_BEGINNING", null, context, SessionAlarmService.class);
		// FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and returns a new one,
		// which is then passed to cancel.
		final PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	/* Return launch time of session in milliseconds,
	 * or -1 if it is unknown, too close or cannot be read. */
	private long getSessionStart(Context context, SimpleDateFormat dateFormat, Module session, long toggleOffset) {
        AppLog.logMessage("ScheduleManager.getSessionStart");

        try
        {
            final AppConfig config = AppConfig.getInstance(context);

            // the date comes from the parent module
            final Module dayModule = ModuleQueries.getParentModule(context, session);
            // Field 2 of the parent holds the date; if it is empty or missing, there is no start
            // time.
            String date = config.getModuleStringValue(dayModule, 2);

            if (TextUtils.isEmpty(date))
                return -1;

            // The time is field 100 of the session itself, joined to the parent's date as "date
            // time".
            String time = config.getModuleStringValue(session, 100);
            String datetime = String.format(Locale.ENGLISH, "%s %s", date, time);
            // The text must fit yyyy-MM-dd HH:mm. Otherwise parse throws, and the catch returns
            // -1.
            Date sessionDate = dateFormat.parse(datetime);
            Date today = new Date();
            long timeInMilliseconds = sessionDate.getTime() - today.getTime();
            // Sessions starting sooner than the lead time, past ones included, are rejected, since
            // their notification moment has already gone.
            if (Long.valueOf(timeInMilliseconds) < toggleOffset) {
                return -1;
            }
            // An absolute epoch time in ms, not the remaining interval.
            return sessionDate.getTime();
        }
        catch (Exception ex)
        {
            // Any exception while looking up or parsing counts as no start time.
            return -1;
        }
	}

    public static String getSessionMessage(Context context, int id) {
        AppLog.logMessage("ScheduleManager.getSessionMessage");

        String title = AppConfig.getResString(context, 22, id, 1);
        String message = AppConfig.getResString(context, 7, 1, 63);
        String startTime = AppConfig.getResString(context, 22, id, 100);
        String endTime = AppConfig.getResString(context, 22, id, 101);
        // The session title fills the {name} placeholder in the message template.
        message = message.replace("{name}", title);
        // The formatted start-end range is appended on a new line using the system line separator.
        message = String.format("%s%s%s", message, System.getProperty("line.separator"), Formatting.formatTimeRange(startTime, endTime));

        return message;
    }

	public static void runQueueNotifications(Context context) {
        AppLog.logMessage("ScheduleManager.runQueueNotifications");

		// Starts the service right away with the CREATE_SESSION_NOTIFICATIONS action rather than
		// through an alarm.
		Intent intent = new Intent(context.getPackageName() + ".CREATE_SESSION_NOTIFICATIONS", null, context, SessionAlarmService.class);
		context.startService(intent);
	}

}
