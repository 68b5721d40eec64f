/*
 * Closes a PopupDialog when its cancel button is clicked. It first leaves a Bugsnag breadcrumb so
 * the click shows up in later crash reports.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class CancelClickListener implements View.OnClickListener{

 	final PopupDialog dialog;
 	
 	CancelClickListener(PopupDialog dialog){
 		super();
 		this.dialog = dialog;
 	}
 	
	@Override
	public void onClick(View v) {
		com.bugsnag.android.Bugsnag.leaveBreadcrumb("Popup cancel button clicked. ");
		dialog.dismiss();
	}
	
	
}
