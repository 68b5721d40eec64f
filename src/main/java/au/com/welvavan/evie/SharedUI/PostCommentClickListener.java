/*
 * Click handler for posting a comment: it hides the keyboard, reads the current text of the
 * comment_text field and passes it to sendStatus on the activity. The text may be empty, because
 * nothing here checks it.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;
import android.widget.EditText;

import au.com.welvavan.kings0615.R;

final class PostCommentClickListener implements View.OnClickListener {
  
  final PostStatusActivity activity;

  PostCommentClickListener(PostStatusActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.hideKeyboard(view);
    EditText commentText = (EditText)activity.findViewById(R.id.comment_text);
    activity.sendStatus(commentText.getText().toString());
  }

}
