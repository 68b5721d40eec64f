package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Send button handler: hides the keyboard, then passes the input field's current text, which may
 * be empty, to sendComment.
 */
final class SendCommentClickListener implements View.OnClickListener {

    final CommentActivity activity;

    SendCommentClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeyboard(view);
        activity.sendComment(activity.commentText.getText().toString());
    }
}
