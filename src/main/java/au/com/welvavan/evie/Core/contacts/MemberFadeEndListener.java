/*
 * Runs when MemberFadeClickListener's fade-out ends. It removes the faded form through the
 * ContentBuilder of the AddMemberClickListener that created it.
 */
package au.com.welvavan.evie.Core.contacts;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class MemberFadeEndListener extends AnimatorListenerAdapter
{
    final MemberFadeClickListener owner;

    MemberFadeEndListener(MemberFadeClickListener recv)
    {
        super();
        owner = recv;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        owner.owner.viewBuilder.removeView(owner.member);
    }
}
