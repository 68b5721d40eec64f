/*
 * A click handler bound to one Comment. It passes the activity and itself to confirmDelete; its
 * run method, which confirmDelete receives, fetches the comments again.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Models.comments.Comment;

final class DeleteCommentListener implements View.OnClickListener, Runnable {

    final CommentActivity activity;
    final Comment comment;

    DeleteCommentListener(CommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        comment.confirmDelete(activity, this);
    }

    @Override
    public void run() {
        activity.fetchComments();
    }
}
