/*
 * Opens the contact picker when the activity's ensurePermission reports that READ_CONTACTS can be
 * used. If it returns false, nothing opens here, and onRequestPermissionsResult opens the picker
 * when the request with the page's code is granted.
 */
package au.com.welvavan.evie.Core.contacts;

import android.Manifest;
import android.view.View;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.AppLog;

class ImportClickListener implements View.OnClickListener {
    final ContactsPage owner;

    ImportClickListener(ContactsPage page) {
        owner = page;
    }

    @Override
    public void onClick(View view) {
        if (owner.getActivity() instanceof BaseActivity && ((BaseActivity) owner.getActivity()).ensurePermission(Manifest.permission.READ_CONTACTS, owner.permissionRequestCode, AppLog.code769)) {
            owner.showContactPicker();
        }
    }
}
