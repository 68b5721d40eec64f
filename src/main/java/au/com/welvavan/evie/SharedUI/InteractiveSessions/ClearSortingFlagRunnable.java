/*
 * Posted after a sort animation to clear the activity's isScrolling flag, which
 * SortSpinnerListener sets when sorting starts.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

class ClearSortingFlagRunnable implements Runnable
{
    final SortSpinnerListener spinnerListener;

    ClearSortingFlagRunnable(SortSpinnerListener i_SpinnerListener)
    {
        spinnerListener = i_SpinnerListener;
    }

    @Override
    public void run()
    {
        spinnerListener.activity.isScrolling = false;
    }
}
