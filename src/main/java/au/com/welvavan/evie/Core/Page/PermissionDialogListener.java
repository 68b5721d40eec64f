/*
 * Dialog click handler that requests the one stored permission for the floorplan activity. Android
 * delivers the result to that activity's onRequestPermissionsResult with the stored requestCode.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionDialogListener implements DialogInterface.OnClickListener {
    final CorePageFloorplan floorplan;
    final String permission;
    final int requestCode;

    PermissionDialogListener(CorePageFloorplan floorplan, String permission, int requestCode) {
        this.floorplan = floorplan;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(floorplan, new String[]{permission}, requestCode);
    }
}
