/*
 * Saves an edited contact: if name and phone are both filled, it copies them into the row's text
 * views, updates the stored contact whose uuid matches the form's member ID, persists, then swaps
 * the form back to the row; otherwise the page shows an error.
 */
package au.com.welvavan.evie.Core.contacts;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.LinkActionClickListener;
import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;

class EditSaveListener implements View.OnClickListener {
    final RiskMemberForm dialog;
    final RelativeLayout layout;
    final TextView nameView;
    final TextView phoneView;
    final View anchor;
    final ContactsPage owner;

    EditSaveListener(ContactsPage page, RiskMemberForm form, RelativeLayout relativeLayout, TextView nametext, TextView phoneText, View view) {
        owner = page;
        dialog = form;
        layout = relativeLayout;
        nameView = nametext;
        phoneView = phoneText;
        anchor = view;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(dialog.nameInput.getText().toString()) || TextUtils.isEmpty(dialog.phoneInput.getText().toString())) {
            owner.showError();
        }else {
            ViewParent parent = layout.getParent();
            try {
                nameView.setText(dialog.nameInput.getText());
                phoneView.setText(dialog.phoneInput.getText());
                // Rebuilt so that tapping the row uses the new number rather than the one bound
                // before the edit.
                anchor.setOnClickListener(new LinkActionClickListener(owner, 4, phoneView.getText().toString()));
                // Every stored entry with a matching uuid is updated, so duplicates all change; if
                // none match, storage is left as it was.
                for (int x = 0; x < owner.storedContacts.length(); x++) {
                    if (owner.storedContacts.getJSONObject(x).get("uuid").equals(dialog.getMemberID())) {
                        owner.storedContacts.getJSONObject(x).put("name", nameView.getText().toString()).put("phone", phoneView.getText().toString());
                    }
                }
                owner.saveContacts();
                // The form and the row swap places only after the save finishes; an exception
                // before this point skips the swap.
                dialog.setVisibility(View.GONE);
                ((View) parent).setVisibility(View.VISIBLE);
                anchor.setVisibility(View.VISIBLE);
            } catch (Exception ex) {}
        }
    }
}
