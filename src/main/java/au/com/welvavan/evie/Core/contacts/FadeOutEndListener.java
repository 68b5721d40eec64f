/*
 * After the add form's fade-out, removes the form and rebuilds the end of the page in order: the
 * empty message if nothing is stored, then the add and import rows, then the footer. The footer is
 * taken out first so that it goes back last.
 */
package au.com.welvavan.evie.Core.contacts;

import android.animation.Animator;

class FadeOutEndListener implements Animator.AnimatorListener {
    final FadeOutClickListener listener;

    FadeOutEndListener(FadeOutClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {}

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        listener.parent.owner.formBuilder.removeView(listener.dialog);
        listener.parent.owner.formBuilder.removeView(listener.parent.owner.footerView);
        // AddClickListener removed emptyView, so it comes back only when the list is still empty.
        if (listener.parent.owner.storedContacts.length() == 0) {
            listener.parent.owner.formBuilder.addView(listener.parent.owner.emptyView);
        }
        listener.parent.owner.formBuilder.addView(listener.parent.owner.addButton);
        listener.parent.owner.formBuilder.addView(listener.parent.owner.importButton);
        listener.parent.owner.formBuilder.addView(listener.parent.owner.footerView);
    }
}
