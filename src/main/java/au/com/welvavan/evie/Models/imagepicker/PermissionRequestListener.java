/*
 * Positive button of the camera rationale dialog: it requests CAMERA with code 23, which
 * onRequestPermissionsResult turns into launchCamera on a grant.
 */
package au.com.welvavan.evie.Models.imagepicker;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionRequestListener implements DialogInterface.OnClickListener {
    final ImagePicker owner;

    PermissionRequestListener(ImagePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(owner.activity, new String[]{Manifest.permission.CAMERA}, 23);
    }
}
