package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

/**
 * Cancel button of the attended confirmation dialog: it only dismisses the dialog and leaves the
 * page's tracking state as it was.
 */
class AttendedCancelListener implements View.OnClickListener {
    final AttendedAction owner;
    final MaterialAlertDialog dialog;
    AttendedCancelListener(AttendedAction owner, MaterialAlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
