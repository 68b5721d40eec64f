package au.com.welvavan.evie.SharedUI;

import android.view.View;

// Opens the status post's image (its media location is the view's tag) full screen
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
