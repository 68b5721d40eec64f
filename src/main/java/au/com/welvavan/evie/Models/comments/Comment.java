/*
 * Holds one comment as it is parsed from a server JSON object, and starts the delete and flag
 * flows for it. fromJson copies each field and turns the "created" timestamp into a relative label
 * once, when the comment is parsed. confirmDelete and confirmFlag each show a confirmation dialog.
 * Its OK button hands the comment to a listener, which sends the request and closes the dialog.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
    public String commentId;
    public String authorId;
    public String displayName;
    public String displayImage;
    public String createdAt;
    public String dateLabel;
    public String text;
    public String mediaLocation;
    public int mediaType;
    public int flags;

    /**
     * Every key is required: getString and getInt throw JSONException when a key is absent. Fields
     * are assigned in order, so a failure partway leaves the earlier fields already set. The
     * caller supplies df so that one formatter can be reused for a whole list, and ParseException
     * is thrown if "created" does not match its pattern.
     */
    public void fromJson(JSONObject json, SimpleDateFormat df) throws ParseException, JSONException {
        commentId = json.getString("commentId");
        authorId = json.getString("publicProfileId");
        displayName = json.getString("displayName");
        displayImage = json.getString("displayImage");
        flags = json.getInt("flags");
        mediaType = json.getInt("mediaType");
        mediaLocation = json.getString("mediaLocation");

        //A JSON null is read back as the string "null"
        if (mediaLocation != null && mediaLocation.equals("null")) {
            mediaLocation = "";
        }

        createdAt = json.getString("created");

        // dateLabel is fixed at parse time, so the text stays the same as time passes until the
        // comment is parsed again.
        Date when = df.parse(createdAt);
        Calendar postDate = Calendar.getInstance();
        postDate.setTime(when);
        dateLabel = Formatting.formatRelativeTime(postDate);
        text = json.getString("comment");
    }

    /**
     * onDeleted is not run when OK is pressed. DeleteCommentTask runs it only after the server
     * response is loaded. Cancel has no listener and only closes the dialog.
     */
    public void confirmDelete(Context context, Runnable onDeleted) {
        MaterialAlertDialog dlg = new MaterialAlertDialog(context);
        dlg.setTitle(AppConfig.getInstance(context).getAppString(AppLog.code339));
        dlg.setMessage(AppConfig.getInstance(context).getAppString(AppLog.code555));
        dlg.setCancelButton(AppConfig.getInstance(context).getAppString(40), null);
        dlg.setOkButton(AppConfig.getInstance(context).getAppString(34), new CommentDeleteListener(this, context, onDeleted, dlg));
        dlg.show();
    }

    /**
     * This works like confirmDelete but takes no callback, because FlagCommentTask ignores the
     * server response.
     */
    public void confirmFlag(Context context) {
        AppConfig appConfig = AppConfig.getInstance(context);
        MaterialAlertDialog dlg = new MaterialAlertDialog(context);
        dlg.setTitle(appConfig.getAppString(AppLog.code360));
        dlg.setMessage(appConfig.getAppString(AppLog.code554));
        dlg.setCancelButton(appConfig.getAppString(40), null);
        dlg.setOkButton(appConfig.getAppString(34), new CommentFlagListener(this, context, dlg));
        dlg.show();
    }
}
