/*
 * A CameraDialog bound to a WayfindingActivity. On a scan, it dismisses the dialog, clears the
 * activity's optionsDialog reference, then passes the code to handleQrCode.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;

import au.com.welvavan.evie.Views.CameraDialog;

final class CameraOptionsDialog extends CameraDialog {

    final WayfindingActivity activity;

    CameraOptionsDialog(WayfindingActivity activity, Context context, boolean landscape) {
        super(context, landscape);
        this.activity = activity;
    }

    @Override
    public void onScanned(CameraDialog dialog, String code) {
        dialog.dismiss();
        activity.optionsDialog = null;
        activity.handleQrCode(code);
    }
}
