/*
 * OK button of the attended confirmation dialog: a visited session opens its module directly, and
 * an unvisited one submits an empty access code for the page's template and module.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import org.json.JSONException;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

class AttendedConfirmListener implements View.OnClickListener {
    final AttendedAction owner;
    final MaterialAlertDialog dialog;
    AttendedConfirmListener(AttendedAction owner, MaterialAlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		// Outside a BaseActivity neither call is made, but the dialog is still dismissed below.
		if (owner.page.getActivity() instanceof BaseActivity) {
			try {
				if (owner.page.trackingState.visited) {
					((BaseActivity)owner.page.getActivity()).openModule(owner.page.getTemplateId(), owner.page.getModuleId());
				} else {
					((BaseActivity)owner.page.getActivity()).submitAccessCode("", owner.page.getTemplateId(), owner.page.getModuleId(), false);
				}
			} catch (JSONException ex) {
				// A JSON failure is only logged, and the dialog still closes.
				AppLog.logMessage(ex.getMessage());
			}
		}
		this.dialog.dismiss();
	}
}
