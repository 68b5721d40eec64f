/*
 * Click handler for a newly added RiskMemberForm. A click on the header image opens a confirmation
 * dialog: OK runs ConfirmDeleteListener and cancel only closes the dialog. A click on an option
 * row's edit button opens that row's option picker.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.evie.Views.riskmember.OptionRow;
import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

class MemberItemClickListener implements View.OnClickListener
{
    final AddMemberClickListener owner;
    final RiskMemberForm member;

    MemberItemClickListener(AddMemberClickListener outer, RiskMemberForm target)
    {
        owner = outer;
        member = target;
    }

    @Override
    public void onClick(View v)
    {
        if (v.equals(member.headerImage)) {
            MaterialAlertDialog alert = new MaterialAlertDialog(owner.owner.getContext());
            alert.setTitle(AppConfig.getInstance(owner.owner.getContext()).getAppString(AppLog.code602));
            alert.setMessage(AppConfig.getInstance(owner.owner.getContext()).getAppString(AppLog.code603));
            alert.setOkButton(AppConfig.getInstance(owner.owner.getContext()).getAppString(AppLog.code583), new ConfirmDeleteListener(this, alert));
            alert.setCancelButton(AppConfig.getInstance(owner.owner.getContext()).getAppString(40), null);
            alert.show();
            // Returning here stops a header click from also being checked against the option rows.
            return;
        }
        // The clicked view is compared with each row's edit button.
        for (OptionRow optionRow : member.menuItems) {
            if (v.equals(optionRow.editButton)) {
                member.showOptionPicker(optionRow);
            }
        }
    }
}
