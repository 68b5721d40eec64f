package au.com.welvavan.evie.SharedUI;

import android.view.View;

/**
 * Click handler for the picture control: hides the keyboard for the clicked view, then opens the
 * activity's image picker.
 */
final class CommentPictureClickListener implements View.OnClickListener {

    final CommentActivity activity;

    CommentPictureClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeyboard(view);
        activity.openPicker();
    }
}
