/*
 * Hides the given view and then resets its alpha to fully opaque, so it shows at full opacity when
 * it is made visible again.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class HideViewRunnable implements Runnable
{
    final InteractiveSessionActivity activity;
    final View view;

    HideViewRunnable(InteractiveSessionActivity i_Activity, View i_View)
    {
        activity = i_Activity;
        view = i_View;
    }

    @Override
    public void run()
    {
        view.setVisibility(View.GONE);
        view.setAlpha(1);
    }
}
