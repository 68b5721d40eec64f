/*
 * Counts page views and accesses for each template and module pair in a single JSON object stored
 * as a string preference. Each read-modify-write holds the class lock, as does resetStats, so
 * calls within this process don't interleave and lose counts.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Locale;

public final class StatsReporter {

    private static final String PREF_KEY = "KEY_USAGE_STATS";

    private StatsReporter() {
    }

    public static void logPageView(Context context, int templateId, int moduleId) {
        increment(context, "view", templateId, moduleId);
    }

    public static void recordAccess(Context context, int templateId, int moduleId) {
        increment(context, "access", templateId, moduleId);
    }

    public static synchronized void resetStats(Context context) {
        AppUtils.putStringPref(context, PREF_KEY, "");
    }

    private static synchronized void increment(Context context, String kind, int templateId, int moduleId) {
        JSONObject stats = null;
        String stored = AppUtils.getStringPref(context, PREF_KEY);
        // Stored text that is empty or not valid JSON leads to a fresh object, and the old counts
        // are dropped on the next save.
        if (!TextUtils.isEmpty(stored)) {
            try {
                stats = new JSONObject(stored);
            } catch (Exception ex) {
                AppLog.logMessage("StatsReporter: " + ex.getMessage());
            }
        }
        if (stats == null) {
            stats = new JSONObject();
        }
        // Keys look like "view:4M15" for template 4, module 15. optInt treats an unseen key as 0,
        // so the first call stores 1.
        String key = String.format(Locale.ENGLISH, "%s:%dM%d", kind, templateId, moduleId);
        try {
            stats.put(key, stats.optInt(key, 0) + 1);
            AppUtils.putStringPref(context, PREF_KEY, stats.toString());
        } catch (Exception ex) {
            AppLog.logMessage("StatsReporter: " + ex.getMessage());
        }
    }
}
