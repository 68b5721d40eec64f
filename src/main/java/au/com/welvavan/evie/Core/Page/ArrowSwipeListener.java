package au.com.welvavan.evie.Core.Page;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.SwipeTouchListener;

// Swipes toward the screen edge show or hide the return arrow, as SwipeView does for the web view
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
