/*
 * Handles a tap on a choice row of a single-choice question. It resets both text children of every
 * row to one fixed colour, paints the tapped row in the question's colour, and stores that row's
 * tag as the selection.
 */
package au.com.welvavan.evie.Models.feedback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/* listener for the choice question */
class ChoiceClickListener implements View.OnClickListener {

    /**
     * The question whose rows, colour and selection this listener reads and writes. It is shared
     * by every row the question builds.
     */
    final SingleChoiceQuestion owner;

    ChoiceClickListener(SingleChoiceQuestion owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        for (ViewGroup choiceView : owner.choiceViews) {
            ((TextView) choiceView.getChildAt(0)).setTextColor(-13816531);
            ((TextView) choiceView.getChildAt(1)).setTextColor(-13816531);
        }

        ViewGroup v = (ViewGroup) view;
        ((TextView) v.getChildAt(0)).setTextColor(owner.color);
        ((TextView) v.getChildAt(1)).setTextColor(owner.color);
        // Reads back the Integer moduleId that render put on the row, so hasAnswer turns true for
        // any non-negative id.
        owner.selectedModuleId = (Integer) view.getTag();
    }

}
