/*
 * Reports the outcome of ImageHeaderFragment's profile image upload. A success body whose
 * "response" is not 200, or cannot be read, shows the same error toast as an HTTP failure.
 * Failures also hide the spinner and send the throwable to Bugsnag. onFinish hides the spinner
 * once the request completes, which clears the spinner shown before the upload.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

    final ImageHeaderFragment owner;

    ProfileResponseHandler(ImageHeaderFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, JSONObject data) {
        // Toasts need an attached activity, so a detached fragment ignores the result.
        if (owner.getActivity() == null) {
            return;
        }
        try {
            // An HTTP success is not enough; the body's own "response" code must equal 200.
            int response = data.getInt("response");
            if (response != 200) {
                Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.getContext()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A missing or non-integer "response" is logged and treated as a failure.
            AppLog.logMessage(e.getMessage());
            Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.getContext()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, String data, Throwable throwable) {
        // The toast is shown only while attached, but hiding the spinner and reporting the error
        // still run.
        if (owner.getActivity() != null) {
            Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.getContext()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
        }
        owner.hideSpinner();
        com.bugsnag.android.Bugsnag.notify(throwable);
        // super is called last, after the app's own handling.
        super.onFailure(i, headers, data, throwable);
    }

    @Override
    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONArray data) {
        if (owner.getActivity() != null) {
            Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.getContext()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
        }
        owner.hideSpinner();
        com.bugsnag.android.Bugsnag.notify(throwable);
        super.onFailure(i, headers, throwable, data);
    }

    @Override
    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject data) {
        if (owner.getActivity() != null) {
            Toast.makeText(owner.getActivity(), AppConfig.getInstance(owner.getContext()).getAppString(AppLog.code601), Toast.LENGTH_LONG).show();
        }
        owner.hideSpinner();
        com.bugsnag.android.Bugsnag.notify(throwable);
        super.onFailure(i, headers, throwable, data);
    }

    @Override
    public void onFinish() {
        owner.hideSpinner();
    }
}
