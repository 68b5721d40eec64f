/*
 * Runs on the UI thread after a sort change: it re-sorts and rebuilds the comment list, scrolls to
 * the top, and animates every item back to zero offset and full opacity.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

class RevealItemsRunnable implements Runnable
{
    final DelayedRevealRunnable parent;

    RevealItemsRunnable(DelayedRevealRunnable i_Parent)
    {
        parent = i_Parent;
    }

    public void run()
    {
        parent.spinnerListener.activity.sortAndShowComments(false);
        parent.spinnerListener.activity.aaqScrollView.scrollTo(0, 0);

        for (int i = 0; i < parent.spinnerListener.activity.comments.size(); i++)
        {
            // The first count items, which were visible before sorting, fade in over 300 ms; the
            // rest snap back at once after the same 100 ms delay.
            if(i < parent.count) {
                // Views are looked up by comment title, so each title must be a key in
                // discussionsById.
                parent.spinnerListener.activity.discussionsById.get(parent.spinnerListener.activity.comments.get(i).getTitle()).root.animate().translationX(0).alpha(1).setStartDelay(100).setDuration(300).start();
            }
            else {
                parent.spinnerListener.activity.discussionsById.get(parent.spinnerListener.activity.comments.get(i).getTitle()).root.animate().translationX(0).alpha(1).setStartDelay(100).setDuration(0).start();
            }
        }
    }
}
