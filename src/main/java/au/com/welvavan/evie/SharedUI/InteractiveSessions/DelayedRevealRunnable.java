/*
 * Runs from a delayed Handler post and passes the reveal work to the UI thread.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

class DelayedRevealRunnable implements Runnable
{
    final SortSpinnerListener spinnerListener;
    /**
     * Number of items that were on screen when sorting began; RevealItemsRunnable animates that
     * many first items back slowly.
     */
    final int count;

    DelayedRevealRunnable(SortSpinnerListener i_SpinnerListener, int i_Count)
    {
        spinnerListener = i_SpinnerListener;
        count = i_Count;
    }

    public void run()
    {
        spinnerListener.activity.runOnUiThread(new RevealItemsRunnable(this));
    }
}
