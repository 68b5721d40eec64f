package au.com.welvavan.evie.Core.contacts;

import android.animation.Animator;

import au.com.welvavan.evie.Models.AnimationEndAdapter;

class MemberFadeEndListener extends AnimationEndAdapter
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
