/*
 * Runnable that makes the activity's aaqMessageLayout visible again, undoing HideBarRunnable.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class ShowBarRunnable implements Runnable
{
    final InteractiveSessionActivity activity;

    ShowBarRunnable(InteractiveSessionActivity i_Activity)
    {
        activity = i_Activity;
    }

    public void run()
    {
        activity.aaqMessageLayout.setVisibility(View.VISIBLE);
    }
}
