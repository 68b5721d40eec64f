/*
 * Base for feedback questions built from a JSON object. render adds a heading from a configured
 * app string in the given colour, then the padded questionText. Subclasses call it first, then
 * append their own input view. They report through hasAnswer and getAnswer, which read that view.
 */
package au.com.welvavan.evie.Models.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ViewFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Question {

    /**
     * Set only by render, so it holds 0 until render has run.
     */
    protected int color;
    protected JSONObject json;

    public abstract boolean hasAnswer();
    public abstract String getAnswer();

    public Question(JSONObject json) {
        this.json = json;
    }

    /**
     * Padding is 14 dp converted to pixels for the current screen, and the heading and question
     * text both use it.
     */
    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {
        int padding = AppUtils.dpToPx(14, context);

        this.color = color;

        layout.addView(ViewFactory.createColoredText(context, AppConfig.getInstance(context).getAppString(3009), color, padding));

        //text view for question
        layout.addView(ViewFactory.createPaddedText(context, json.getString("questionText"), padding));
    }

    public int getQuestionId() {
        try {
            return json.getInt("questionId");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing or non-integer questionId yields 0 rather than an exception.
            return 0;
        }
    }

}
