/*
 * Handles the HTTP reply to a status post for PostStatusActivity. It clears the activity's sending
 * flag, reads the reply as JSON, and calls the activity's success or failure callback.
 */
package au.com.welvavan.evie.SharedUI;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.AppLog;
import com.bugsnag.android.Bugsnag;
import com.loopj.android.http.AsyncHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

class PostStatusResponseHandler extends AsyncHttpResponseHandler {

	final PostStatusActivity activity;

	PostStatusResponseHandler(PostStatusActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		activity.sending = false;
		try {
			JSONObject json = new JSONObject(new String(response));
			
			int responseInt = json.getInt("response");
			// A 2xx reply still counts as a failure unless the JSON's "response" field is 200. A
			// body that is not JSON, or lacks that integer, also ends in the catch.
			if (responseInt != 200) {
				throw new Exception();
			}
			activity.onPostSuccess();
		}
		catch (Exception ex) {
			AppLog.logMessage(ex.getMessage());
			activity.onPostFailure();
		}

		activity.finishPosting();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		activity.sending = false;
		activity.onPostFailure();
		// Reports the transport error to Bugsnag after the activity has handled the failure.
		Bugsnag.notify(error);
	}

}
