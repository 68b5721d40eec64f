/*
 * Title-less dialog in which the user types a note and sends a technical report about the app and
 * device setup. The constructor inflates the layout, fills its labels from AppConfig app strings
 * and wires the submit and cancel listeners. submitReport hides the form and shows a spinner. It
 * then builds a JSON body of project, build, device, profile, push, API and version details plus
 * the note, and runs a TechnicalReportTask against the device report URL. That task calls back
 * showSuccess or showError, which hide the spinner and reuse the header as the result message.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.SqlUpdater;
import au.com.welvavan.kings0615.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnicalReportDialog extends Dialog {

	/**
	 * Kept so showSuccess and showError can look up strings through AppConfig after construction.
	 */
	Context context;
	private TextView header;
	private TextView overview;
	private EditText reportInput;
	private TextView submitButton;
	private TextView cancelButton;
	private ProgressBar loadingBar;

	public TechnicalReportDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.technical_report_popup);

		submitButton = (TextView)findViewById(R.id.technical_report_submit);
		submitButton.setText(AppConfig.getInstance(getContext()).getAppString(9));
		cancelButton= (TextView)findViewById(R.id.technical_report_cancel);

        header = (TextView)findViewById(R.id.technical_report_header);
        header.setText(AppConfig.getInstance(this.context).getAppString(AppLog.technicalReportHeader));

		overview = (TextView)findViewById(R.id.technical_report_overview);
		overview.setText(AppConfig.getInstance(context).getAppString(AppLog.technicalReportOverview));

		reportInput = (EditText)findViewById(R.id.technical_report_input);
		reportInput.setHint(AppConfig.getInstance(context).getAppString(AppLog.technicalReportHint));

		loadingBar = (ProgressBar)findViewById(R.id.technical_report_loading);

		submitButton.setOnClickListener(new TechnicalReportSubmitListener(this));
        
        cancelButton.setText(AppConfig.getInstance(getContext()).getAppString(40));
        cancelButton.setOnClickListener(new TechnicalReportCancelListener(this));

	}
	
	final void submitReport() {
		
		// Every form control is hidden here; showSuccess and showError only make the header
		// visible again, so the result screen shows the header text alone.
		loadingBar.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.INVISIBLE);
		cancelButton.setVisibility(View.INVISIBLE);
		header.setVisibility(View.INVISIBLE);
		overview.setVisibility(View.INVISIBLE);
		reportInput.setVisibility(View.INVISIBLE);
		
		AppConfig appSettings = AppConfig.getInstance(getContext());
		JSONObject postData = new JSONObject();
		try {
			postData.put("projectId", appSettings.projectId);
			postData.put("buildId", appSettings.buildId);
			postData.put("deviceId", AppUtils.getDeviceId(getContext()));
			// profileId falls back to a fixed all-zero id when projectKey is null, and
			// publicProfileId does the same when publicId is empty, so both keys are always
			// present in the body.
			if (appSettings.projectKey == null) {
				postData.put("profileId", "00000000-0000-0000-0000-000000000000");
			} else {
				postData.put("profileId", appSettings.projectKey);
			}
			if (appSettings.getProfileString("publicId").length() == 0) {
				postData.put("publicProfileId", "00000000-0000-0000-0000-000000000000");
			} else {
				postData.put("publicProfileId", appSettings.getProfileString("publicId"));
			}
			postData.put("pushId", PushRegistration.getPushToken());
			postData.put("apiAddress", ApiUrls.getApiBase());
			// Only the first entry of the stored versions array is sent.
			postData.put("dataVersion", SqlUpdater.getStoredVersions(getContext())[0]);
			// Locale.ENGLISH keeps the digits ASCII; a sourceVersion of 42 gives "Build v42".
			postData.put("buildVersion", String.format(Locale.ENGLISH, "Build v%d", getContext().getResources().getInteger(R.integer.sourceVersion)));
			postData.put("platform", "android");
			postData.put("notes", reportInput.getText().toString());
		} catch (JSONException e) {
			// A JSONException skips the request and shows the error text in place of the form.
			showError();
			return;
		}
		
		// The task calls back into this dialog with the reply once the request completes.
		TechnicalReportTask task = new TechnicalReportTask(this, ApiUrls.getDeviceReportUrl());
		task.execute(new JSONObject[]{ postData });
		
	}
	
	final void dismissDialog() {
		dismiss();
	}
	
	final void showSuccess() {
		loadingBar.setVisibility(View.INVISIBLE);
		header.setVisibility(View.VISIBLE);
		header.setText(AppConfig.getInstance(context).getAppString(AppLog.reportSentText));
	}
	
	final void showError() {
		loadingBar.setVisibility(View.INVISIBLE);
		header.setVisibility(View.VISIBLE);
		header.setText(AppConfig.getInstance(context).getAppString(301));
	}
	
}
