/*
 * Keeps a focused field in view on the question page. On gaining focus, the scroll view scrolls to
 * the field's top plus the header height plus the question input height. For example, 200 + 150 +
 * 80 scrolls to 430. Losing focus does nothing.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ScrollOnFocusListener implements View.OnFocusChangeListener {
    final QuestionPage holder;

    ScrollOnFocusListener(QuestionPage holder) {
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            holder.scrollView.smoothScrollTo(0, v.getTop() + holder.headerView.getView().getHeight() + holder.questionInput.getHeight());
        }
    }
}
