/*
 * Handles a tap on a comment avatar by passing the author's profile id to returnProfile. This
 * happens only when the adapter's context is a CommentActivity; in any other host the tap does
 * nothing.
 */
package au.com.welvavan.evie.Models.comments;

import android.view.View;

import au.com.welvavan.evie.SharedUI.CommentActivity;

class CommentReplyClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final int position;

    CommentReplyClickListener(CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.context instanceof CommentActivity) {
            // Uses the position captured at bind time to look up the comment.
            Comment comment = (Comment)adapter.getItem(position);
            ((CommentActivity)adapter.context).returnProfile(comment.authorId);
        }
    }
}
