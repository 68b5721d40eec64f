/*
 * Handles a new choice in the sort spinner. It stores the position as a preference, marks the
 * activity as scrolling, and slides every comment view 100 dp to the right while fading it out.
 * Views on screen animate over 300 ms and the rest move instantly. After 350 ms
 * DelayedRevealRunnable re-sorts the list and animates the views back, using the count of
 * on-screen items. After 450 ms ClearSortingFlagRunnable clears the flag.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.os.Handler;

import au.com.welvavan.evie.Models.AppUtils;

import com.jaredrummler.materialspinner.MaterialSpinner;

class SortSpinnerListener implements MaterialSpinner.OnItemSelectedListener
{
    final InteractiveSessionActivity activity;

    SortSpinnerListener(InteractiveSessionActivity i_Activity)
    {
        activity = i_Activity;
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

        // remember sort order
        AppUtils.putIntPref(activity.getApplication(), "aaqSortOrder", position);
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added store aaq sort order position to SharedPref. ");

        // Stays true from here until 100 ms after the reveal has started.
        activity.isScrolling = true;
        int firstScreen = 0;

        for (int i = 0; i < activity.comments.size(); i++)
        {
            String cid = activity.comments.get(i).getTitle();
            // Comments with no view in discussionsById are skipped.
            if(activity.discussionsById.containsKey(cid))
            {
                if (activity.isOnScreen(activity.discussionsById.get(cid).root)) {
                    activity.discussionsById.get(cid).root.animate().translationX(AppUtils.dpToPx(100, activity)).alpha(0).setDuration(300).start();
                    // Counts the visible views, which the reveal animates back slowly.
                    firstScreen++;
                }
                else {
                    activity.discussionsById.get(cid).root.animate().translationX(AppUtils.dpToPx(100, activity)).alpha(0).setDuration(0).start();
                }
            }
        }

        Handler h = new Handler();
        Runnable r = new DelayedRevealRunnable(this, firstScreen);

        // 350 ms gives the 300 ms fade-out time to finish before the list is rebuilt.
        h.postDelayed(r, 350);

        Handler h2 = new Handler();
        Runnable r2 = new ClearSortingFlagRunnable(this);

        h2.postDelayed(r2, 450);
    }
}
