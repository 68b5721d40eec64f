package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

/**
 * Closes the dialog passed at construction when clicked, and changes no page state.
 */
class CloseDialogListener implements View.OnClickListener {
    final SessionDetailPage page;
    final MaterialAlertDialog dialog;
    CloseDialogListener(SessionDetailPage page, MaterialAlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
