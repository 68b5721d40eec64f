/*
 * Finishes a member delete: when the fade-out started by MemberDeleteListener ends, the form view
 * is removed from the page through that listener's ContentBuilder.
 */
package au.com.welvavan.evie.Core.contacts;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class MemberDeleteAnimListener extends AnimatorListenerAdapter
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
