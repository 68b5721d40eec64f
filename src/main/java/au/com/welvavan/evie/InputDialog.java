/*
 * Camera dialog whose scan result is treated as an entered code: the dialog is dismissed first,
 * and then the scanned text goes to the loader's handleEnteredCode.
 */
package au.com.welvavan.evie;

import android.content.Context;

import au.com.welvavan.evie.Views.CameraDialog;

class InputDialog extends CameraDialog {
    final Loader loader;
    InputDialog(Loader loader, Context context, boolean playSound) {
        super(context, playSound);
        this.loader = loader;
    }
    @Override
    public void onScanned(CameraDialog dialog, String result) {
        dialog.dismiss();
        loader.handleEnteredCode(result);
    }
}
