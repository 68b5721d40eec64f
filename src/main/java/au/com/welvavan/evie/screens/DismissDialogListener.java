/*
 * Click handler that dismisses its MaterialAlertDialog; WayfindingSelectorFragment attaches it to
 * the OK button of the dialog shown when the venue check fails.
 */
package au.com.welvavan.evie.screens;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

class DismissDialogListener implements View.OnClickListener {
    final WayfindingSelectorFragment fragment;
    final MaterialAlertDialog dialog;

    DismissDialogListener(WayfindingSelectorFragment fragment, MaterialAlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
