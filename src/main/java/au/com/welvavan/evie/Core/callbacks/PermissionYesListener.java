/*
 * Positive-button handler for a permission prompt: it leaves a breadcrumb and asks the system for
 * the one stored permission under the stored request code, and the owner activity receives the
 * result.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

// Request the permission
class PermissionYesListener implements DialogInterface.OnClickListener {

    final BaseActivity owner;
    final String permission;
    final int requestCode;

    PermissionYesListener(BaseActivity owner, String permission, int requestCode) {
        this.owner = owner;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Permission 'YES' button clicked. ");
        ActivityCompat.requestPermissions(owner, new String[] {permission}, requestCode);
    }
}
