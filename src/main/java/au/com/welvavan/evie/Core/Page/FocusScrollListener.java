/*
 * When a short text field gains focus, smoothly scrolls the page's scroll view to that field's own
 * top plus page.scale.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class FocusScrollListener implements View.OnFocusChangeListener {

    final FeedbackPage page;

    FocusScrollListener(FeedbackPage handle) {
        this.page = handle;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            page.scrollView.smoothScrollTo(0, (int) (v.getTop() + page.scale));
        }
    }
}
