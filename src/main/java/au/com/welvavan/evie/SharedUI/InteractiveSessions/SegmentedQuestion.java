/*
 * Feedback question answered by picking one of two segments. populate adds the shared headings,
 * then a 60 dp segmented radio group whose options are the configured first and second choice
 * strings, highlighted in the question's text colour. isAnswered and getAnswer read from that
 * group, so populate must run before either of them is called.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.StringKeys;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;
import au.com.welvavan.evie.Models.interactive.Question;

public class SegmentedQuestion extends FeedbackQuestion
{
    private SegmentedRadioGroup segmentedGroup;

    @Override
    public boolean isAnswered()
    {
        // The answered state comes from the group's isLoaded, not from a separate check on the
        // selection.
        return segmentedGroup.isLoaded();
    }

    @Override
    public int getAnswer()
    {
        return segmentedGroup.getAnswer();
    }

    @Override
    public void populate(Context contex, LinearLayout parentView, int textColour, Question question)
    {
        super.populate(contex, parentView, textColour, question);

        segmentedGroup = new SegmentedRadioGroup(contex);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(60, contex));
        segmentedGroup.setLayoutParams(p);

        segmentedGroup.setTextSize(22);
        segmentedGroup.setButtonBackgroundColour(0xFFEEEEEE);
        segmentedGroup.setSelectedTextColour(0xFFFFFFFF);
        segmentedGroup.setUnselectedTextColour(0xFF95969A);
        segmentedGroup.setHighlightColour(textColour);
        segmentedGroup.setOptions(new String[] {AppConfig.getInstance(contex).getAppString(StringKeys.FIRST_CHOICE), AppConfig.getInstance(contex).getAppString(StringKeys.SECOND_CHOICE)});

        // Input reaches the answer listener through the group's pre-select callback.
        segmentedGroup.setOnInputListener(new SegmentInputListener(this));

        parentView.addView(segmentedGroup);
    }

}
