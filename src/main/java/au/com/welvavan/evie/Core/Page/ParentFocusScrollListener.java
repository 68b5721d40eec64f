/*
 * When a long text field gains focus, smoothly scrolls the page's scroll view to the top of the
 * field's parent plus page.scale, so the whole question row comes into view.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ParentFocusScrollListener implements View.OnFocusChangeListener {

    final FeedbackPage page;

    ParentFocusScrollListener(FeedbackPage handle) {
        this.page = handle;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            page.scrollView.smoothScrollTo(0, (int) (((View) v.getParent()).getTop() + page.scale));
        }
    }
}
