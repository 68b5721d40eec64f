/*
 * Click handler that passes the clicked view to the activity's submitDiscussion, so one listener
 * can serve any submit control.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class ViewClickListener implements View.OnClickListener
{
    final InteractiveSessionActivity activity;

    ViewClickListener(InteractiveSessionActivity i_Activity)
    {
        activity = i_Activity;
    }

    public void onClick(View v)
    {
        activity.submitDiscussion(v);
    }
}
