/*
 * Deletes one contact when its form's header is clicked. The header and the phone button leave the
 * page at once, the stored entry whose uuid matches the form's member ID is removed, and the array
 * is saved. Then the form fades out over 300 ms, with a ViewAnimEndListener called when the fade
 * ends.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

class DeleteClickListener implements View.OnClickListener {
    final View header;
    final View footer;
    final RiskMemberForm dialog;
    final ContactsPage owner;

    DeleteClickListener(ContactsPage page, View view, View view1, RiskMemberForm form) {
        owner = page;
        header = view;
        footer = view1;
        dialog = form;
    }

    @Override
    public void onClick(View view) {
        owner.formBuilder.removeView(header);
        owner.formBuilder.removeView(footer);
        owner.removeContact(dialog.getMemberID());
        owner.saveContacts();
        dialog.animate().alpha(0).setDuration(300).setListener(new ViewAnimEndListener(this)).start();
    }
}
