/*
 * A click handler bound to one Comment that copies the comment's text to the system clipboard as
 * plain text.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Models.comments.Comment;

final class CopyCommentListener implements View.OnClickListener {

    final CommentActivity activity;
    final Comment comment;

    CopyCommentListener(CommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The display name becomes the clip's label, which describes the clip; only comment.text
        // is pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText(comment.displayName, comment.text));
    }
}
