/*
 * Runs when the delete fade of a contact view finishes. It uses the DeleteClickListener's owner
 * for the form builder, the stored contacts and the footer views. The faded view, held in the
 * listener's dialog field, is removed last.
 */
package au.com.welvavan.evie.Core.contacts;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class ViewAnimEndListener extends AnimatorListenerAdapter
{
    final DeleteClickListener owner;

    ViewAnimEndListener(DeleteClickListener recv)
    {
        super();
        owner = recv;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // clear the animation listener and remove the faded-out view
        owner.dialog.animate().setListener(null).start();
        if (owner.owner.storedContacts.length() == 0) {
            // no contacts left: show the empty view above the footer views
            owner.owner.formBuilder.removeView(owner.owner.addButton);
            owner.owner.formBuilder.removeView(owner.owner.importButton);
            owner.owner.formBuilder.removeView(owner.owner.footerView);
            owner.owner.formBuilder.addView(owner.owner.emptyView);
            owner.owner.formBuilder.addView(owner.owner.addButton);
            owner.owner.formBuilder.addView(owner.owner.importButton);
            owner.owner.formBuilder.addView(owner.owner.footerView);
        }
        // This runs whether or not the empty-state views were rearranged above.
        owner.owner.formBuilder.removeView(owner.dialog);
    }
}
