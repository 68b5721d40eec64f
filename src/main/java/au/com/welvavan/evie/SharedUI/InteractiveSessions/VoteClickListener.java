/*
 * Routes taps on the vote button to QuestionVoteView.submitVote, which decides whether anything is
 * actually sent.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;

class VoteClickListener implements View.OnClickListener {

    final QuestionVoteView owner;

    VoteClickListener(QuestionVoteView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitVote();
    }
}
