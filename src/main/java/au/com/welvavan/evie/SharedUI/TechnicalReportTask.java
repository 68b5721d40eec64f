/*
 * Sends the report JSON to the given URL through ObjectFetchTask and turns the reply into the
 * dialog's success or error view.
 */
package au.com.welvavan.evie.SharedUI;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class TechnicalReportTask extends ObjectFetchTask {

	final TechnicalReportDialog dialog;

	TechnicalReportTask(TechnicalReportDialog dialog, String url) {
		super(url);
		this.dialog = dialog;
	}

	@Override
	public void onObjectLoaded(JSONObject reply) {
		// Only a reply whose integer "response" is 200 counts as success; a null reply, a missing
		// field or any other code shows the error text.
		if (reply == null) {
			dialog.showError();
		} else {
			try {
				int response = reply.getInt("response");
				if (response == 200) {
					dialog.showSuccess();
				} else {
					dialog.showError();
				}
			} catch (JSONException e) {
				dialog.showError();
			}
		}
	}
}
