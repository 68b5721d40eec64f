/*
 * A dialog button handler that opens the system app-details settings page for this app's own
 * package. The intent's URI is built with the package scheme from getPackageName.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    final WayfindingActivity activity;

    OpenSettingsClickListener(WayfindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button this handler is attached to opens settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
