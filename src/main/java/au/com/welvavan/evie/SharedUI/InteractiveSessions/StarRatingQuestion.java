/*
 * Feedback question answered with a star rating bar. populate adds the shared headings and then a
 * 100 dp bar styled with the star drawables and the question's text colour. The answer is the
 * selected star index. The question counts as answered only when that index is above zero, so an
 * index of 0 means no rating has been given.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welvavan.kings0615.R;
import au.com.welvavan.evie.Models.interactive.Question;

public class StarRatingQuestion extends FeedbackQuestion
{
    private StarRatingBar ratingBar;

    @Override
    public boolean isAnswered()
    {
        return (ratingBar.getSelectedIndex() > 0);
    }

    @Override
    public int getAnswer()
    {
        return ratingBar.getSelectedIndex();
    }

    @Override
    public void populate(Context contex, LinearLayout parentView, int textColour, Question question)
    {
        super.populate(contex, parentView, textColour, question);

        ratingBar = new StarRatingBar(contex);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100, contex));
        ratingBar.setOnInputListener(new RatingInputListener(this));
        ratingBar.setLayoutParams(p);

        ratingBar.setStarStyle(R.drawable.feedback_star, R.drawable.feedback_star_selected, textColour, 0xFFEEEEEE);
        ratingBar.refresh();

        parentView.addView(ratingBar);
    }

}
