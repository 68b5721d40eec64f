/*
 * Handles the popup's OK button. It leaves a Bugsnag breadcrumb, then passes the page and module
 * ids it was built with to PopupDialog.submitChoice.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class OkClickListener implements View.OnClickListener{
	
	final PopupDialog dialog;
	final int pageId;
	final int moduleId;
	
	OkClickListener(PopupDialog dialog, int pageId, int moduleId){
		super();
		this.dialog = dialog;
        this.pageId   = pageId;
        this.moduleId = moduleId;
	}
	
	@Override
	public void onClick(View v) {
		com.bugsnag.android.Bugsnag.leaveBreadcrumb("Popup OK button clicked.");
		dialog.submitChoice(pageId, moduleId);
	}

}
