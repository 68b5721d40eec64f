package au.com.welvavan.evie.screens;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Positive-button handler for the location rationale dialog that requests coarse location with
 * request code 4, the same code MappingWebFragment uses when it asks directly.
 */
class LocationPermissionListener implements DialogInterface.OnClickListener {

    final MappingWebFragment owner;

    LocationPermissionListener(MappingWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(owner.getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
    }
}
