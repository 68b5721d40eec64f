/*
 * Clears one feedback answer: the clicked clear view's tag is an index into the page's questions
 * list, and the holder found there has its input view reloaded.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class FeedbackClearListener implements View.OnClickListener {

    final FeedbackPage page;

    FeedbackClearListener(FeedbackPage handle) {
        this.page = handle;
    }

    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();

        BoothViewHolder holder = page.questions.get(index);
        holder.availability.reload();
    }
}
