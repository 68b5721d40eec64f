/*
 * Holds one notification, filled either from a server JSON object or from a Module item. It also
 * records in shared preferences the newest send time seen for each project. parseJson and
 * saveLatestTime share the GMT "yyyy-MM-dd HH:mm:ss" format. saveLatestTime therefore needs a
 * sendDate set by an earlier parseJson call with a non-empty sendTime.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.modules.Module;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class NotificationInfo {

    public String notificationId;
    public String projectId;
    public String title;
    public String sendTime;
    public Date sendDate;
    public int notificationType;
    public String data;
    public int targetTemplateId;
    public int targetModuleId;

    /**
     * A missing key falls back to null, "" or 0. A value of the wrong type or an unparsable
     * sendTime returns false, and the fields already assigned keep their new values.
     */
    public boolean parseJson(JSONObject json) {
        try {
            this.notificationId = json.has("notificationId") ? json.getString("notificationId") : null;
            this.projectId = json.has("projectId") ? json.getString("projectId") : null;
            this.title = json.has("title") ? json.getString("title") : "";

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            this.sendTime = json.has("sendTime") ? json.getString("sendTime") : "";
            // An empty sendTime leaves sendDate as it was, which is null on a fresh object.
            if (!TextUtils.isEmpty(this.sendTime)) {
                sendDate = sdf.parse(this.sendTime);
            }
            this.notificationType = json.has("notificationType") ? json.getInt("notificationType") : 0;
            this.data = json.has("data") ? json.getString("data") : "";
            this.targetTemplateId = json.has("targetTemplateId") ? json.getInt("targetTemplateId") : 0;
            this.targetModuleId = json.has("targetModuleId") ? json.getInt("targetModuleId") : 0;

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean fillFromItem(Context context, Module item, int elementId) {
        // Only templates 216 and 900 can become a notification. Any other template returns false
        // and changes no field.
        if (item.getTemplateId() != 216 && item.getTemplateId() != 900) {
            return false;
        }

        AppConfig app = AppConfig.getInstance(context);

        if (item.getTemplateId() == 900) {
            // Template 900 items refer to a linked template 216 item
            int refModuleId = app.getLinkValue(item.getTemplateId(), item.getModuleId(), 216);
            // Replaces the item with the linked template 216 record, so every value read below
            // comes from that record.
            item = new Module(refModuleId, 216);
        }

        String image = app.getModuleImageUrl(item, elementId);
        // With no image for elementId, the notification is type 1 and carries the text of field 5.
        // Otherwise it is type 2 and carries the image URL.
        if (TextUtils.isEmpty(image)) {
            this.notificationType = 1;
            this.data = app.getModuleStringValue(item, 5);
        } else {
            this.notificationType = 2;
            this.data = image;
        }

        this.title = app.getModuleStringValue(item, 1);
        this.targetTemplateId = app.getModuleIntValue(item, 131);
        this.targetModuleId = app.getModuleIntValue(item, 132);

        return true;
    }

    public void saveLatestTime(Context context) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            // The key includes the project id, so each project keeps its own latest time. The
            // fallback is an early fixed time, so the first dated notification gets stored.
            String latestString = AppUtils.getStringPrefOrDefault(context, "KEY_LATEST_NOTIFICATION_" + AppConfig.getInstance(context).projectId, "2000-01-01 00:00:00");
            Date latestDate = sdf.parse(latestString);
            // Only a strictly later time replaces the stored one. A null sendDate throws here, the
            // exception is swallowed, and nothing is stored.
            if (this.sendDate.after(latestDate)) {
                // store date as new latest
                AppUtils.putStringPref(context, "KEY_LATEST_NOTIFICATION_" + AppConfig.getInstance(context).projectId, this.sendTime);
            }
        } catch (Exception e) {    }
    }

}
