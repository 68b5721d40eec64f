/*
 * Builds a single-choice answer: each option of the question becomes a numbered bullet followed by
 * a 2dp divider. Every bullet shares one click listener, which can tell options apart by the
 * option id stored in the bullet's tag. The answer reported is selectedId, where -1 means nothing
 * chosen.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ViewFactory;

import java.util.ArrayList;
import au.com.welvavan.evie.Models.interactive.Question;
import au.com.welvavan.evie.Models.interactive.QuestionOption;

public class ChoiceAnswer extends FeedbackQuestion
{
    /**
     * -1 marks no choice, and isAnswered treats any value of zero or more as answered, so option
     * ids are expected to be zero or more.
     */
    int selectedId = -1;

    ArrayList<ViewGroup> optionGroups;
    private final View.OnClickListener optionClickListener = new OptionClickListener(this);

    @Override
    public boolean isAnswered() {
        return selectedId>-1;
    }

    @Override
    public int getAnswer() {
        return selectedId;
    }

    @Override
    public void populate(Context context, LinearLayout container, int textColor, Question question)
    {
        super.populate(context,container, textColor, question);
        // Recreated on every populate, so bullets from an earlier call are no longer tracked here.
        optionGroups = new ArrayList<>();
        int dividerHeight = AppUtils.dpToPx(2, context);

        //populate the options, numbered from 1
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = 1;
        for (QuestionOption option : question.options) {
            ViewGroup bullet = ViewFactory.createBullet(inflater, option.text, Integer.toString(count));
            // The bullet number is only a label and the tag holds the real id. For example, the
            // third option is labelled 3 but answers with its own option id.
            bullet.setTag(Integer.valueOf(option.id));
            bullet.setOnClickListener(optionClickListener);
            optionGroups.add(bullet);
            container.addView(bullet);
            container.addView(ViewFactory.createDivider(context, dividerHeight));
            count++;
        }
    }
}
