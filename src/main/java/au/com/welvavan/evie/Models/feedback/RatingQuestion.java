/*
 * Feedback question answered with a star rating bar. render adds the shared heading and text, then
 * builds a full-width, 100 dp tall StarRatingBar styled with the question colour. hasAnswer and
 * getAnswer read that bar, so render must run before either is called.
 */
package au.com.welvavan.evie.Models.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welvavan.kings0615.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingQuestion extends Question {

    /**
     * Created anew on each render, so it stays null before the first render.
     */
    private StarRatingBar ratingBar;

    public RatingQuestion(JSONObject json) {
        super(json);
    }

    @Override
    public boolean hasAnswer() {
        // A selected index of 0 or less counts as no rating.
        return ratingBar.getSelectedIndex() > 0;
    }

    @Override
    public String getAnswer() {
        return ratingBar.getData();
    }

    @Override
    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {
        // The heading and text are added first, so they sit above the bar in the layout.
        super.render(context, inflater, layout, color);

        ratingBar = new StarRatingBar(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100, context));
        ratingBar.setLayoutParams(lp);

        // Normal and selected star drawables, with the question colour as one of the two colours.
        ratingBar.setStarStyle(R.drawable.feedback_star, R.drawable.feedback_star_selected, color, -1118482);
        ratingBar.refresh();

        // Added last, below the question text.
        layout.addView(ratingBar);
    }

}
