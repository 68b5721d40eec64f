/*
 * Positive-button handler that leaves a breadcrumb and asks the system for camera permission on
 * the owner activity under request code 5; the result is delivered to that activity.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class ScannerPermissionListener implements DialogInterface.OnClickListener {

    final BaseActivity owner;

    ScannerPermissionListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Start scanner 'YES' button clicked. ");
        ActivityCompat.requestPermissions(owner, new String[]{Manifest.permission.CAMERA}, 5);
    }
}
