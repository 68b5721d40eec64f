/*
 * Runnable that calls the activity's updateAaqEmptyMessage, so the update can be posted or delayed
 * through a Handler.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

class RefreshRunnable implements Runnable
{
    final InteractiveSessionActivity activity;

    RefreshRunnable(InteractiveSessionActivity i_Activity)
    {
        activity = i_Activity;
    }

    @Override
    public void run()
    {
        activity.updateAaqEmptyMessage();
    }
}
