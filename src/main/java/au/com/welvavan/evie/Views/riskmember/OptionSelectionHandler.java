/*
 * Receives a picker result for one row, stores it as that row's selection and asks the form to
 * redraw the row's value text. Changes to the free-text entry are ignored.
 */
package au.com.welvavan.evie.Views.riskmember;

import au.com.welvavan.evie.Views.FeedbackSelectionCallback;

import java.util.List;

class OptionSelectionHandler implements FeedbackSelectionCallback
{
    final OptionRow row;
    final RiskMemberForm    form;

    OptionSelectionHandler(RiskMemberForm form, OptionRow row)
    {
        this.row     = row;
        this.form = form;
    }

    @Override
    public void onOtherTextChanged(String newText) {}

    @Override
    public void onModulesSelected(List<Integer> selections)
    {
        // Clearing and refilling the row's existing list, rather than replacing it, means any list
        // reference handed out earlier sees the new selection.
        row.selectedOptions.clear();
        for (Integer moduleID : selections)
            row.selectedOptions.add(moduleID);

        form.refreshOptionText(row);
    }
}
