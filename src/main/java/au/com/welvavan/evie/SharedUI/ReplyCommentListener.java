/*
 * The reply action for one Comment: it fills the input with an at-mention of the author, puts the
 * cursor after it, focuses the field and asks for the soft keyboard.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import au.com.welvavan.evie.Models.comments.Comment;

final class ReplyCommentListener implements View.OnClickListener {

    final CommentActivity activity;
    final Comment comment;

    ReplyCommentListener(CommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // A five-character display name gives a seven-character mention, including the @ and the
        // trailing space. Any draft already in the field is replaced.
        String mention = "@" + comment.displayName + " ";
        activity.commentText.setText(mention);
        // Putting the selection at the mention's length places the caret at its end, 7 in that
        // example.
        activity.commentText.setSelection(mention.length());
        activity.commentText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.commentText, InputMethodManager.SHOW_IMPLICIT);
    }
}
