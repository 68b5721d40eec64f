/*
 * Click handler that hides the keyboard for the clicked view, then asks PostStatusActivity to open
 * its picker.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
  
  final PostStatusActivity activity;

  ActivityClickListener(PostStatusActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.hideKeyboard(view);
    activity.openPicker();
  }

}
