/*
 * Click handler for a field row's edit label; it opens the same option picker as the arrow button.
 */
package au.com.welvavan.evie.Views.riskmember;

import android.view.View;

class EditRowClickListener implements View.OnClickListener {
    final RiskMemberForm form;
    final OptionRow                 row;

    EditRowClickListener(RiskMemberForm form, OptionRow row) {
        this.form    = form;
        this.row        = row;
    }

    @Override
    public void onClick(View v) {
        form.showOptionPicker(row);
    }
}
