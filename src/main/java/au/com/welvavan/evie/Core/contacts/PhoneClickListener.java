/*
 * Handles a click on a contact's phone button by passing the page's activity and the stored phone
 * string to LinkOpener.openFile, with no confirmation dialog.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.LinkOpener;

class PhoneClickListener implements View.OnClickListener {
    final String phone;

    final CrisisPage owner;

    PhoneClickListener(CrisisPage owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        LinkOpener.openFile(owner.getActivity(), phone);
    }
}
