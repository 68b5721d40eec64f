/*
 * Header click handler for a form added by AddMemberClickListener. It fades the form out over 300
 * ms, and MemberFadeEndListener then removes the view. It never calls removeMember, so the form
 * stays in the plugin's members list.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

class MemberFadeClickListener implements View.OnClickListener
{
    final AddMemberClickListener owner;
    final RiskMemberForm member;

    MemberFadeClickListener(AddMemberClickListener outer, RiskMemberForm target)
    {
        owner = outer;
        member = target;
    }

    @Override
    public void onClick(View v)
    {
        // fade the member out, then remove it from the page
        member.animate().alpha(0.0f).setDuration(300).setListener(new MemberFadeEndListener(this)).start();
    }
}
