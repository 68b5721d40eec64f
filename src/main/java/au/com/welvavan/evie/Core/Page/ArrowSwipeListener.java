/*
 * Turns horizontal swipes into calls on the page given at construction: a left swipe runs
 * onLoadRequested and a right swipe runs onLoadFinished, while the base listener detects the
 * gesture.
 */
package au.com.welvavan.evie.Core.Page;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.SwipeTouchListener;

class ArrowSwipeListener extends SwipeTouchListener {

    final FullScreenWebPage page;

    ArrowSwipeListener(FullScreenWebPage page, FragmentActivity activity) {
        super(activity);
        this.page = page;
    }

    @Override
    public void onSwipeLeft() {
        page.onLoadRequested();
    }

    @Override
    public void onSwipeRight() {
        page.onLoadFinished();
    }
}
