/*
 * Runs when SaveClickListener's fade-out of the add form ends and turns the form's entries into a
 * contact row. It calls addContactRow with add set to true, so the contact is also appended to
 * storedContacts and saved.
 */
package au.com.welvavan.evie.Core.contacts;

import android.animation.Animator;

class AddContactEndListener implements Animator.AnimatorListener {
    final SaveClickListener parent;

    AddContactEndListener(SaveClickListener saveListener) {
        parent = saveListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {}

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        // The values are read before the form is removed from the page.
        String name = parent.dialog.getName();
        String phone = parent.dialog.getPhone();
        String uuid = parent.dialog.getMemberID();
        parent.parent.owner.formBuilder.removeView(parent.dialog);
        parent.parent.owner.addContactRow(name, phone, uuid, true);
        // The footer comes out after the new row is added and goes back after the add and import
        // rows, so those rows sit under the contacts and the spacer stays last.
        parent.parent.owner.formBuilder.removeView(parent.parent.owner.footerView);
        parent.parent.owner.formBuilder.addView(parent.parent.owner.addButton);
        parent.parent.owner.formBuilder.addView(parent.parent.owner.importButton);
        parent.parent.owner.formBuilder.addView(parent.parent.owner.footerView);
    }
}
