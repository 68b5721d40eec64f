/*
 * Click listener that passes submit-button taps to TechnicalReportDialog.submitReport, which
 * gathers and sends the report.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class TechnicalReportSubmitListener implements View.OnClickListener {

	final TechnicalReportDialog dialog;
	
	TechnicalReportSubmitListener(TechnicalReportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.submitReport();
	}
}
