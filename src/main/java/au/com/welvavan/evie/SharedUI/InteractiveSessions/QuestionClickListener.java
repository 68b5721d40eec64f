/*
 * Click listener for one row of the question list. A tap toggles the vote on that row's item,
 * which the activity identifies by the item's title.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class QuestionClickListener implements View.OnClickListener {

    final QuestionListUpdater outer;
    final SessionInfo question;

    @Override
    public void onClick(View v) {
        outer.activity.toggleVote(question.getTitle());
    }

    QuestionClickListener(QuestionListUpdater outer, SessionInfo question) {
        this.outer = outer;
        this.question = question;
    }

}
