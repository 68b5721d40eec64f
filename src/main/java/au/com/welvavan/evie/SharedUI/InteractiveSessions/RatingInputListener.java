/*
 * Forwards every value change of a StarRatingQuestion's rating bar to that question's answer
 * listener, which must already be set.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import au.com.welvavan.evie.Views.ValueChangedListener;

class RatingInputListener implements ValueChangedListener
{
    final StarRatingQuestion question;

    RatingInputListener(StarRatingQuestion i_Question)
    {
        question = i_Question;
    }

    @Override
    public void onValueChanged()
    {
        question.listener.onAnswerChanged();
    }
}
