package au.com.welvavan.evie.Core.contacts;

import android.animation.Animator;

import au.com.welvavan.evie.Models.AnimationEndAdapter;

class MemberDeleteAnimListener extends AnimationEndAdapter
{
    final MemberDeleteListener owner;

    MemberDeleteAnimListener(MemberDeleteListener recv)
    {
        super();
        owner = recv;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        owner.viewBuilder.removeView(owner.member);
    }
}
