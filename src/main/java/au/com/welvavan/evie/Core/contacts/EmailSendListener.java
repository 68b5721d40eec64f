/*
 * Handles OK in the email dialog: it dismisses the dialog first, then passes the page's context
 * and the address stored in the owning EmailClickListener to LinkOpener.sendEmail.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

class EmailSendListener implements View.OnClickListener {

    final MaterialAlertDialog d;

    final EmailClickListener owner;

    EmailSendListener(EmailClickListener owner, MaterialAlertDialog d) {
        this.d = d;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        d.dismiss();
        LinkOpener.sendEmail(owner.owner.context3, owner.email);
    }
}
