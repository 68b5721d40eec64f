/*
 * Positive-button handler for the location rationale dialog; a click requests fine-location
 * permission with request code 7, the same code LocationHelper uses for its direct request.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class LocationPermissionClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LocationPermissionClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 7);
    }
}
