/*
 * Forwards clicks from whatever view it is set on to the activity's submitAaq, passing the clicked
 * view along.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class ClickHandler implements View.OnClickListener {

    final InteractiveSessionActivity activity;

    ClickHandler(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitAaq(v);
    }
}
