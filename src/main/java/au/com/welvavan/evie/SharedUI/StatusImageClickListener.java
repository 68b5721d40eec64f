package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Models.comments.Comment;

/**
 * A click handler bound to one Comment. Any click calls returnProfile with that comment's
 * authorId, whichever view was clicked.
 */
final class StatusImageClickListener implements View.OnClickListener {

    final CommentActivity activity;
    final Comment comment;

    StatusImageClickListener(CommentActivity activity, Comment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        activity.returnProfile(comment.authorId);
    }
}
