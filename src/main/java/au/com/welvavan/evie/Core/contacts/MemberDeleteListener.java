/*
 * Header click handler for saved risk team members. It drops the member from RiskTeamPlugin's
 * stored JSON and members list at once. It then fades the form out over 300 ms, and
 * MemberDeleteAnimListener removes the view when the fade ends.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

class MemberDeleteListener implements View.OnClickListener
{
    final RiskTeamPlugin owner;
    final RiskMemberForm member;
    final ContentBuilder viewBuilder;

    MemberDeleteListener(RiskTeamPlugin recv, RiskMemberForm element, ContentBuilder viewHelper)
    {
        owner = recv;
        member = element;
        viewBuilder = viewHelper;
    }

    @Override
    public void onClick(View v)
    {
        owner.removeMember(member);
        member.animate().alpha(0.0f).setDuration(300).setListener(new MemberDeleteAnimListener(this)).start();
    }
}
