/*
 * Handles the OK button of the delete confirmation. It adds the comment id to the app's default
 * request JSON and starts DeleteCommentTask against the delete URL. The dialog is dismissed after
 * the try block, so it closes even when building or starting the request throws.
 */
package au.com.welvavan.evie.Models.comments;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

import org.json.JSONObject;

class CommentDeleteListener implements View.OnClickListener {
    final Comment comment;
    final Context context;
    final Runnable onDeleted;
    final MaterialAlertDialog dialog;

    CommentDeleteListener(Comment comment, Context context, Runnable onDeleted, MaterialAlertDialog dialog) {
        this.comment = comment;
        this.context = context;
        this.onDeleted = onDeleted;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        JSONObject json = AppConfig.createDefaultJson(context);
        try {
            json.put("commentId", comment.commentId);
            new DeleteCommentTask(this, ApiUrls.getCommentDeleteUrl()).execute(json);
        } catch (Exception e) {
        }
        dialog.dismiss();
    }
}
