/*
 * Keeps profile JSON and points strings in preferences through AppUtils, under keys built from the
 * profile id, and leaves a Bugsnag breadcrumb on each write.
 */
package au.com.welvavan.evie.Models.sync;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppUtils;

import com.bugsnag.android.Bugsnag;

import org.json.JSONObject;

public class ProfileCache {

    public static void saveProfile(Context context, String profileId, String json) {
        // Ids that are not valid UUIDs are ignored without error, so nothing is stored for them.
        if (AppUtils.isValidUuid(profileId)) {
            AppUtils.putStringPref(context, "KEY_PROFILE_" + profileId, json);
            Bugsnag.leaveBreadcrumb("Added store profile cache to SharedPref. ");
        }
    }

    public static void savePoints(Context context, String profileId, String points) {
        if (AppUtils.isValidUuid(profileId)) {
            AppUtils.putStringPref(context, "KEY_PROFILE_POINTS_" + profileId, points);
            Bugsnag.leaveBreadcrumb("Added store profile points to SharedPref. ");
        }
    }

    public static JSONObject loadProfile(Context context, String profileId) {
        // Unlike the writers, this does no UUID check. A missing or empty value, or one that is
        // not valid JSON, returns null.
        String json = AppUtils.getStringPref(context, "KEY_PROFILE_" + profileId);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
