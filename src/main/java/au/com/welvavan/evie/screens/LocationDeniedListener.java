package au.com.welvavan.evie.screens;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

/**
 * Negative-button handler for the location rationale dialog: it shows a short toast with a
 * configured app string and does not request the permission.
 */
class LocationDeniedListener implements DialogInterface.OnClickListener {

    final MappingWebFragment owner;

    LocationDeniedListener(MappingWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.getContext()).getAppString(AppLog.code771),
                Toast.LENGTH_SHORT).show();
    }
}
