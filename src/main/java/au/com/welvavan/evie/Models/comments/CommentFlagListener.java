/*
 * Handles the OK button of the flag confirmation. It adds the comment id to the default request
 * JSON and starts FlagCommentTask against the report URL. No callback follows, and the dialog
 * closes whether or not the request could be started.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

import org.json.JSONObject;

class CommentFlagListener implements View.OnClickListener {
    final Comment comment;
    final Context context;
    final MaterialAlertDialog dialog;

    CommentFlagListener(Comment comment, Context context, MaterialAlertDialog dialog) {
        this.comment = comment;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        JSONObject json = AppConfig.createDefaultJson(context);
        try {
            json.put("commentId", comment.commentId);
            new FlagCommentTask(this, ApiUrls.getCommentReportUrl()).execute(json);
        } catch (Exception e) {
        }
        dialog.dismiss();
    }
}
