/*
 * Click listener for the technical report dialog's cancel button; it just dismisses the dialog it
 * was built with.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class TechnicalReportCancelListener implements View.OnClickListener {

	final TechnicalReportDialog dialog;
	
	TechnicalReportCancelListener(TechnicalReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismissDialog();
	}

}
