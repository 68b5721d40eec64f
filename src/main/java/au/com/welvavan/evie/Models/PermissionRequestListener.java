/*
 * Dialog button listener that asks the system for WRITE_EXTERNAL_STORAGE on the given Activity,
 * and it serves as the positive button of the storage rationale dialog. Its request code 17 is the
 * same one the direct request uses.
 */
package au.com.welvavan.evie.Models;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * An AlertDialog.OnClickListener which requests permission to write to external storage.
 */
class PermissionRequestListener implements DialogInterface.OnClickListener {
    final Activity activity;

    PermissionRequestListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                17
        );
    }
}
