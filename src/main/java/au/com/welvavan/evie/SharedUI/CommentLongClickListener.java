/*
 * Long-press handler for the comment list. When the pressed row's tag is a Comment, it opens that
 * comment's options and consumes the event; rows with any other tag, or a null tag, return false.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.comments.Comment;

final class CommentLongClickListener implements AdapterView.OnItemLongClickListener {

    final CommentActivity activity;

    CommentLongClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag instanceof Comment) {
            activity.showCommentOptions((Comment) tag);
            return true;
        }
        return false;
    }
}
