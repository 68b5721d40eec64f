/*
 * Shows a confirmation dialog when a contact's email button is clicked. The message is the clicked
 * view's content description, but OK uses the email address stored in this listener.
 * EmailSendListener then closes the dialog and starts the email.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

class EmailClickListener implements View.OnClickListener {
    final String email;

    final CrisisPage owner;

    EmailClickListener(CrisisPage owner, String email) {
        this.owner = owner;
        this.email = email;
    }

    @Override
    public void onClick(View v) {
        MaterialAlertDialog d = new MaterialAlertDialog(owner.context3);
        d.setTitle(AppConfig.getInstance(owner.context3).getAppString(19));
        d.setMessage((String) v.getContentDescription());
        // OK, title and cancel texts are app strings looked up by the ids 34, 19 and 40; the
        // cancel button has no listener, so it only closes.
        d.setOkButton(AppConfig.getInstance(owner.context3).getAppString(34), new EmailSendListener(this, d));
        d.setCancelButton(AppConfig.getInstance(owner.context3).getAppString(40), null);
        d.show();
    }
}
