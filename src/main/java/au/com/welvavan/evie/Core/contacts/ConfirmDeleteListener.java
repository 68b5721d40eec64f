/*
 * OK-button handler of the member delete dialog. It dismisses the dialog, then asks the
 * RiskTeamPlugin, reached through MemberItemClickListener and AddMemberClickListener, to remove
 * the member from its stored list.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

class ConfirmDeleteListener implements View.OnClickListener
{
    final MemberItemClickListener owner;
    final MaterialAlertDialog dialog;

    ConfirmDeleteListener(MemberItemClickListener recv, MaterialAlertDialog dialog)
    {
        owner = recv;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        owner.owner.owner.removeMember(owner.member);
    }
}
