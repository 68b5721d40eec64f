/*
 * Shows a route as a sequence of step images between two nodes of a wayfinding map. onCreate reads
 * the start node, end node and wayfinding id from the intent, and saved state overrides the step
 * and nodes after recreation. loadSteps then asks WayfindingCache for the steps, and showStep
 * displays the current one. Previous and next move currentStep within range. After a permission
 * check, the camera button opens a dialog. handleQrCode accepts scanned text and can restart the
 * route from a new start node. Image decodes that run out of memory are retried on a Handler.
 */
package au.com.welvavan.evie.SharedUI;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import au.com.welvavan.wayfinding.core.AnchorNode;
import au.com.welvavan.wayfinding.core.WayfindingCache;
import au.com.welvavan.wayfinding.core.WayfindingStep;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Views.CameraDialog;
import au.com.welvavan.evie.Views.FancyImageView;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

public class WayfindingActivity extends Activity implements View.OnClickListener {

	private int startNode;
	private int endNode;
	private String wayfindingId;

	FancyImageView wayfindingImage;
	private TextView stepText;
	private ImageButton previousButton;
	private ImageButton nextButton;
	private ImageButton cameraButton;

	/**
	 * Steps for the current start and end pair, replaced each time loadSteps runs.
	 */
	ArrayList<WayfindingStep> steps;
	
	int currentStep = 0;
	
	private Handler stepHandler = new Handler();
	
	boolean autoAdvance = true;
	
	private boolean noSteps = false;
	
	/**
	 * Counts consecutive OutOfMemoryError decodes of a step; any decode that returns without that
	 * error resets it to 0.
	 */
	private int loadRetries = 0;
	private Handler retryHandler = new Handler();
	private Runnable retryRunnable = new RetryShowStepRunnable(this);

	CameraDialog optionsDialog;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The camera dialog is closed and dropped rather than saved; only the step index and the
		// two node ids survive recreation.
		if (optionsDialog != null) {
			optionsDialog.dismiss();
			optionsDialog = null;
		}
		outState.putInt("currentStep", currentStep);
		outState.putInt("endNode", endNode);
		outState.putInt("startNode", startNode);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wayfinding_main);

		// Controls
		wayfindingImage = (FancyImageView)findViewById(R.id.wayfinding_image);
		stepText = (TextView)findViewById(R.id.wayfinding_step);
		previousButton = (ImageButton)findViewById(R.id.wayfinding_previous);
		previousButton.setContentDescription(AppConfig.getInstance(getApplicationContext()).getAppString(AppLog.code746));
		nextButton = (ImageButton)findViewById(R.id.wayfinding_next);
		nextButton.setContentDescription(AppConfig.getInstance(getApplicationContext()).getAppString(AppLog.code745));
		cameraButton = (ImageButton)findViewById(R.id.wayfinding_camera);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);

		// Load extras
		Bundle b = this.getIntent().getExtras();
		// The launching intent must carry extras; a missing node key reads as 0.
		startNode = b.getInt("startNode");
		endNode = b.getInt("endNode");
		wayfindingId = b.getString("wayfindingId");
		
		// The label reads 0 of 0 until a step is actually shown.
		stepText.setText(formatStepLabel(0, 0));
		
		if (savedInstanceState != null) {
			// Saved values override the extras. startNode falls back to the extra if absent, while
			// currentStep and endNode default to 0.
			currentStep = savedInstanceState.getInt("currentStep");
			endNode = savedInstanceState.getInt("endNode");
			startNode = savedInstanceState.getInt("startNode", startNode);
		}

		// FLAG_TRANSLUCENT_STATUS exists only from API 19.
		if(Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
		loadSteps();
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// 4 matches the request code passed to requestPermissions in showCameraOptions. Only
			// the first result is checked because a single permission is requested.
			case 4: {
				if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showCameraOptions();
				} else {
					Toast.makeText(this, AppConfig.getInstance(this).getAppString(AppLog.code771), Toast.LENGTH_LONG).show();
				}
				return;
			}
		}
	}
	
	private void loadSteps() {
		steps = WayfindingCache.getInstance().getSteps(startNode, endNode);
		// With an empty list showStep is never called, so steps.get is not reached; the label
		// stays at 0 of 0.
		if (steps.size() > 0) {
			showStep();
		} else {
			stepText.setText(formatStepLabel(0, 0));
			noSteps = true;
		}
	}
	
	final void showStep() {
		// Callers keep currentStep within 0 to size-1 before calling.
		final WayfindingStep step = steps.get(currentStep);
		wayfindingImage.recycleImage();
		Bitmap bitmap;
		try {
			bitmap = step.loadBitmap(this);
		} catch (OutOfMemoryError e) {
			stepText.setText(AppConfig.getInstance(this).getAppString(AppLog.imageLoadingText));
			loadRetries++;
			if (loadRetries < 5) {
				retryHandler.postDelayed(retryRunnable, 800);
			} else {
				stepText.setText(AppConfig.getInstance(this).getAppString(AppLog.imageLoadFailedText));
				showNoDataImage();
			}
			return;
		}
		loadRetries = 0;
		// A null bitmap shows the no-data image without updating the step label.
		if (bitmap == null) {
			showNoDataImage();
			return;
		}
		
		Toast.makeText(this, WayfindingCache.getStepDescription(steps, currentStep), Toast.LENGTH_LONG).show();
		// Pull a colour from the image
		wayfindingImage.getRootView().setBackgroundColor(bitmap.getPixel(0, 0));
		wayfindingImage.setImageBitmap(bitmap);
		// The label is one-based: index 2 of 7 steps shows 3 and 7.
		stepText.setText(formatStepLabel(currentStep + 1, steps.size()));
		
		// Each successfully shown step schedules an AdvanceStepRunnable 300 ms later.
		stepHandler.postDelayed(new AdvanceStepRunnable(this), 300);
		
	}

	private String formatStepLabel(int currentStep, int steps) {
		AppConfig config = AppConfig.getInstance(getApplicationContext());
		// Two lines: a heading string, then the count, a separator string and the total. For
		// example, (3, 7) gives the heading, a newline, then "3 <separator> 7".
		return String.format("%s\n%d %s %d", config.getAppString(AppLog.code354), currentStep, config.getAppString(AppLog.code355), steps);
	}
	
	private void showNoDataImage() {
		wayfindingImage.setImageResource(R.drawable.no_data);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(nextButton)) {
			// Next stops at the last index and previous stops at 0; neither wraps.
			if (currentStep + 1 < steps.size()) {
				currentStep++;
				showStep();
			}
		} else if (v.equals(previousButton)) {
			if (currentStep > 0) {
				currentStep--;
				showStep();
			}
		} else if (v.equals(cameraButton)) {
			showCameraOptions();
		}
	}

	final void handleQrCode(String text) {
		try {
			// Valid text has exactly three "~"-separated parts: "sm", this activity's
			// wayfindingId, and a non-empty node key that WayfindingCache can resolve.
			String[] split = text.split("~");
			if (split.length != 3) throw new Exception();
			if (!split[0].equals("sm")) throw new Exception(AppConfig.getInstance(this).getAppString(AppLog.qrWrongTypeText));
			if (!split[1].equals(wayfindingId)) throw new Exception(AppConfig.getInstance(this).getAppString(AppLog.qrWrongWayfindingText));
			if (TextUtils.isEmpty(split[2])) throw new Exception();
			AnchorNode anchorNode = WayfindingCache.getInstance().findNode(split[2]);
			// Every failed check throws into the catch below, which shows the generic
			// qrInvalidText toast.
			if (anchorNode == null) throw new Exception(AppConfig.getInstance(this).getAppString(AppLog.qrUnknownNodeText));
			else {
				// Only a different start node reloads. currentStep is reset first so the index
				// fits the new list, and scanning the current start leaves the view unchanged.
				if (startNode != anchorNode.id) {
					startNode = anchorNode.id;
					currentStep = 0;
					loadSteps();
				}
			}
		}
		catch (Exception ex) {
			Toast.makeText(this, AppConfig.getInstance(this).getAppString(AppLog.qrInvalidText), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void showCameraOptions() {
		
		// Without the camera permission this either shows an alert offering the settings screen,
		// when a rationale is due, or requests the permission with code 4. A grant then re-enters
		// this method through onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
				AlertDialog.Builder permissionAlert = new AlertDialog.Builder(this);
				permissionAlert.setTitle(AppConfig.getInstance(this).getAppString(AppLog.cameraPermissionTitle))
						.setMessage(AppConfig.getInstance(this).getAppString(AppLog.cameraPermissionMessage))
						.setPositiveButton(AppConfig.getInstance(this).getAppString(AppLog.openSettingsText), new OpenSettingsClickListener(this))
						.setNegativeButton(AppConfig.getInstance(this).getAppString(AppLog.negativeButtonText), null)
						.create().show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 4);
			}
			return;
		}

		boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		// Kept in a field so onSaveInstanceState can dismiss it; the current orientation is passed
		// in at creation.
		optionsDialog = new CameraOptionsDialog(this, this, isLandscape);
		optionsDialog.setCanceledOnTouchOutside(true);
		optionsDialog.setCancelable(true);
		optionsDialog.show();
	}

}
