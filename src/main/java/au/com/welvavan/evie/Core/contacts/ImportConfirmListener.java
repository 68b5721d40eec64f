/*
 * Adds each checked picker entry as a new stored contact when Import is pressed. The add, import,
 * footer and empty views are removed first so the new rows come before them. They are then
 * restored in order, and the empty message returns only if storedContacts is still empty.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.SharedUI.BottomSheetDialog;

import java.util.UUID;

class ImportConfirmListener implements View.OnClickListener {
    final BottomSheetDialog dialog;
    final ContactsPage owner;

    ImportConfirmListener(ContactsPage page, BottomSheetDialog sheet) {
        owner = page;
        dialog = sheet;
    }

    @Override
    public void onClick(View view) {
        owner.formBuilder.removeView(owner.addButton);
        owner.formBuilder.removeView(owner.importButton);
        owner.formBuilder.removeView(owner.footerView);
        owner.formBuilder.removeView(owner.emptyView);

        for (int x = 0; x < owner.contactItems.size(); x++) {
            if ( owner.contactItems.get(x).enabled) {
                // Each import gets a new random UUID, so importing the same number twice makes two
                // separate entries. With three candidates and only the second checked, one row is
                // added.
                owner.addContactRow(owner.contactItems.get(x).key, owner.contactItems.get(x).value, UUID.randomUUID().toString(), true);
            }
        }
        // addContactRow already saved after each append; this call also writes the array when
        // nothing was checked.
        owner.saveContacts();
        dialog.dismiss();
        if (owner.storedContacts.length() == 0) {
            owner.formBuilder.addView(owner.emptyView);
        }
        owner.formBuilder.addView(owner.addButton);
        owner.formBuilder.addView(owner.importButton);
        owner.formBuilder.addView(owner.footerView);
    }
}
