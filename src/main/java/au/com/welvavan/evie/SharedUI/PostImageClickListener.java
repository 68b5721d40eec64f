package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * A click handler that opens the full image named by the clicked view's tag. The tag must be a
 * String, or the cast fails.
 */
final class PostImageClickListener implements View.OnClickListener {

    final CommentActivity activity;

    PostImageClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openFullImage((String) view.getTag());
    }
}
