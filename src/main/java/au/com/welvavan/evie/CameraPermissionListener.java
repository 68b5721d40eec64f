/*
 * Handles the positive button of the camera prompt by leaving a Bugsnag breadcrumb and asking the
 * system for the CAMERA permission on behalf of the loader activity.
 */
package au.com.welvavan.evie;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.bugsnag.android.Bugsnag;

class CameraPermissionListener implements DialogInterface.OnClickListener{
    final Loader loader;
    CameraPermissionListener(Loader loader) {
        this.loader = loader;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bugsnag.leaveBreadcrumb("Start scanner 'YES' button clicked. ");
        // Request code 4 is handed back to the activity's permission result callback, so that
        // callback has to check for the same number.
        ActivityCompat.requestPermissions(loader, new String[]{Manifest.permission.CAMERA}, 4);
    }
}
