/*
 * Runs when a PinDialog is dismissed. It reports closure through onClosed(false), then passes the
 * dialog's succeeded flag to onResult, in that order.
 */
package au.com.welvavan.evie.Views;

import android.content.DialogInterface;

class DismissHandler implements DialogInterface.OnDismissListener{

	final PinDialog dialog;
	
	DismissHandler(PinDialog dialog){
		super();
		this.dialog = dialog;
	}
	
	@Override
	public void onDismiss(DialogInterface arg0) {
		dialog.onClosed(false);
		dialog.onResult(dialog.succeeded);
		
	}
}
