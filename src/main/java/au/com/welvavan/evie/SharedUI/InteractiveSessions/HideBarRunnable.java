/*
 * Runnable that hides the activity's aaqMessageLayout with View.GONE, so it no longer takes layout
 * space.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class HideBarRunnable implements Runnable
{
    final InteractiveSessionActivity activity;

    HideBarRunnable(InteractiveSessionActivity i_Activity)
    {
        activity = i_Activity;
    }

    public void run()
    {
        activity.aaqMessageLayout.setVisibility(View.GONE);
    }
}
