/*
 * Runnable that reveals a layout at a fixed offset and then readies the comment field for typing.
 * It sets the field's hint from the app's configured strings and asks the input method to show the
 * soft keyboard for that field. The layout and offsets are fixed at construction, so every run
 * reveals the same spot.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

final class ShowKeyboardTask implements Runnable {

  final PostStatusActivity activity;
  final RelativeLayout layout;
  final int offsetX;
  final int offsetY;

  ShowKeyboardTask(PostStatusActivity activity, RelativeLayout layout, int offsetX, int offsetY) {
    this.activity = activity;
    this.layout = layout;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  @Override
  public void run() {
    AppUtils.revealViewAt(layout, offsetX, offsetY);
    EditText commentText = (EditText)activity.findViewById(R.id.comment_text);
    // The hint is looked up by message code, so it follows the app's configured strings rather
    // than a hard-coded resource.
    commentText.setHint(AppConfig.getInstance(activity.getApplicationContext()).getAppString(AppLog.code711));
    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(commentText, InputMethodManager.SHOW_IMPLICIT); 
  }
}
