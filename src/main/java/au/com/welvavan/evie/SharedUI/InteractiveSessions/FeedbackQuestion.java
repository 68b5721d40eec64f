/*
 * Base class for one feedback question. populate adds a heading, the question text in a grey box
 * and an answer heading to a vertical layout, and subclasses then add their own input widget below
 * them. Subclasses report their state through isAnswered and getAnswer. Their input listeners call
 * the listener given to setListener, so setListener must be called before the user can touch the
 * input.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.StringKeys;
import au.com.welvavan.evie.Models.interactive.Question;

public abstract class FeedbackQuestion
{
    /**
     * Colour given to the last populate call; subclasses reuse it to highlight their input.
     */
    protected int textColour;

    /**
     * Must be set before any input happens, because the input listeners call it directly.
     */
    protected AnswerChangeListener listener;

    public void populate(Context contex, LinearLayout parentView, int textColour, final Question question)
    {
        // 14 dp in pixels, used as the gap below headings and as the label's padding and bottom
        // margin.
        int spacing = AppUtils.dpToPx(14, contex);
        this.textColour = textColour;

        TextView htext = createQuestionView(contex, AppConfig.getInstance(contex).getAppString(StringKeys.QUESTION_TITLE), textColour, spacing);
        parentView.addView(htext);

        TextView qtext = createLabelView(contex, question.text, spacing);
        parentView.addView(qtext);

        htext = createQuestionView(contex, AppConfig.getInstance(contex).getAppString(StringKeys.ANSWER_TITLE), textColour, spacing);
        parentView.addView(htext);
    }

    /**
     * Heading style: full width, 22 sp text in the given colour, padded only below.
     */
    private TextView createQuestionView(Context context, String text, int textColour, int padding)
    {
        TextView txt = new TextView(context);
        txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        txt.setTextSize(22);
        txt.setTextColor(textColour);
        txt.setText(text);
        txt.setPadding(0, 0, 0, padding);

        return txt;
    }

    /**
     * Question text style: 18 sp dark grey on light grey, padded on all four sides, with a bottom
     * margin of the same size before the next view.
     */
    public TextView createLabelView(Context context, String text, int padding)
    {
        TextView txt = new TextView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.bottomMargin = padding;
        txt.setLayoutParams(p);
        txt.setTextSize(18);
        txt.setTextColor(0xFF4D4D4D);
        txt.setBackgroundColor(0xFFEEEEEE);
        txt.setPadding(padding, padding, padding, padding);
        txt.setText(text);

        return txt;
    }

    public void setListener(AnswerChangeListener listener)
    {
        this.listener = listener;
    }

    public abstract boolean isAnswered();

    public abstract int getAnswer();
}
