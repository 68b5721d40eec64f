package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

/**
 * Dismisses the dialog it was built with on click, with no other effect on the session detail
 * page.
 */
class CancelDialogListener implements View.OnClickListener {
    final SessionDetailPage page;
    final MaterialAlertDialog dialog;
    CancelDialogListener(SessionDetailPage page, MaterialAlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
