/*
 * On each answer change, adds the vote button to the owning view unless it has already been added.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

class VoteAddCallback implements AnswerChangeListener {

    final QuestionVoteView owner;

    VoteAddCallback(QuestionVoteView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnswerChanged() {
        if (owner.showVoteButton)
            owner.addVoteButton();
    }
}
