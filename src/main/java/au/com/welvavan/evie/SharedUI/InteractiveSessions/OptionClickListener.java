/*
 * Click handler for the option rows of a ChoiceAnswer: it resets every row to dark text on a
 * transparent background, then highlights the clicked row in the answer's text colour and records
 * the row's tag as the selected id.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class OptionClickListener implements View.OnClickListener
{
    final ChoiceAnswer choiceAnswer;

    OptionClickListener (ChoiceAnswer i_ChoiceAnswer)
    {
        choiceAnswer = i_ChoiceAnswer;
    }

    @Override
    public void onClick(View v) {

        // The listener runs before selectedId changes, so during this call it still sees the
        // previous selection.
        choiceAnswer.listener.onAnswerChanged();

        // Each option group must hold TextViews as its first two children; both are restyled.
        for(ViewGroup g : choiceAnswer.optionGroups)
        {
            ((TextView) g.getChildAt(0)).setTextColor(0xFF2D2D2D);
            ((TextView) g.getChildAt(1)).setTextColor(0xFF2D2D2D);
            ((TextView) g.getChildAt(0)).setBackgroundColor(0x00000000);
            ((TextView) g.getChildAt(1)).setBackgroundColor(0x00000000);
        }

        ViewGroup g = (ViewGroup)v;

        ((TextView)g.getChildAt(0)).setTextColor(0xFFFFFFFF);
        ((TextView)g.getChildAt(1)).setTextColor(0xFFFFFFFF);
        ((TextView)g.getChildAt(0)).setBackgroundColor(choiceAnswer.textColour);
        ((TextView)g.getChildAt(1)).setBackgroundColor(choiceAnswer.textColour);

        // The view's tag must hold an Integer option id, or the cast throws.
        choiceAnswer.selectedId = (int)v.getTag();
    }
}
