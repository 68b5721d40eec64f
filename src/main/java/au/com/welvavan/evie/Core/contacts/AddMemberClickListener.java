/*
 * Click handler for the add row of RiskTeamPlugin. It inserts a new, empty RiskMemberForm into the
 * page and registers it in the plugin's members list. The form's clicks go to
 * MemberItemClickListener and its header clicks to MemberFadeClickListener.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

class AddMemberClickListener implements View.OnClickListener
{
    final RiskTeamPlugin owner;
    final ContentBuilder viewBuilder;
    final View newView;

    AddMemberClickListener(RiskTeamPlugin outer, ContentBuilder viewHelper, View spacerView)
    {
        owner = outer;
        viewBuilder = viewHelper;
        newView = spacerView;
    }

    @Override
    public void onClick(View v)
    {
        // creates a new RiskMemberForm above the add row and the spacer, and animates it in
        viewBuilder.removeView(newView);
        // Removing the add row and spacer, then re-adding them after the form, keeps both at the
        // bottom of the page.
        viewBuilder.removeView(v);
        final RiskMemberForm newMember = new RiskMemberForm(owner.getActivity(), owner.listItems);
        newMember.hideSaveContainer();
        newMember.setOnClickListener(new MemberItemClickListener(this, newMember));
        newMember.setHeaderClickListener(new MemberFadeClickListener(this, newMember));
        // Once in members, the form is written out by saveMembers when the plugin pauses.
        owner.members.add(newMember);
        viewBuilder.addView(newMember);
        viewBuilder.addView(v);
        viewBuilder.addView(newView);
        // The form starts transparent and 100dp lower. After a 250 ms delay it slides up and fades
        // in over 400 ms.
        newMember.setAlpha(0);
        newMember.setTranslationY(AppUtils.dpToPx(100, owner.getActivity()));
        newMember.animate().alpha(1.0f).translationY(0).setStartDelay(250).setDuration(400).start();
    }
}
