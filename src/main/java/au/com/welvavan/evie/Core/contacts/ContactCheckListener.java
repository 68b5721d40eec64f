/*
 * Keeps the enabled flag of each import candidate in step with its checkbox in the picker.
 */
package au.com.welvavan.evie.Core.contacts;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CheckBox checkBox;
    final ContactsPage owner;

    ContactCheckListener(ContactsPage page, CheckBox checkbox) {
        owner = page;
        checkBox = checkbox;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
        // The tag is the index that showContactPicker gave this checkbox, so it points into the
        // contactItems list built in that same call.
        owner.contactItems.get((int) checkBox.getTag()).enabled = state;
    }
}
