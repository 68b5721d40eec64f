/*
 * Base for fragment activities that let the user pick one image, then rotate or remove it.
 * onCreate fixes the screen orientation and creates an ImagePicker that calls back into this
 * class. Permission results and successful activity results are forwarded to that picker. A chosen
 * Uri comes back through onImageUriPicked, which stores it and hands it to the subclass's
 * onImageLoaded. imageView and imageContainer are not set here, and the rotate and remove
 * animations are skipped while they are null.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerCallback;
import au.com.welvavan.kings0615.R;

public abstract class BaseImageActivity extends FragmentActivity implements View.OnClickListener, ImagePickerCallback {

	protected ImageView imageView;
	protected RelativeLayout imageContainer;

	protected Uri imageUri;

	/**
	 * Running total in degrees, never wrapped, so three left turns give -270.
	 */
	protected int rotation = 0;

	protected String tempFileName = "tempfile_name.jpg";
	protected ImagePicker imageHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass except PostStatusActivity has its orientation fixed here: landscape when
		// the is_tablet resource is true, portrait otherwise.
		if (!(this instanceof PostStatusActivity)) {
			if (isTablet()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		imageHelper = new ImagePicker(this, this);
	}

	boolean isTablet() {
		return getResources().getBoolean(R.bool.is_tablet);
	}

	protected void hideKeyboard(View root) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(root.getWindowToken(), 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (imageHelper != null) {
			imageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.image_select_left) {
			rotateImage(-90);
		} else if (view.getId() == R.id.image_select_right) {
			rotateImage(90);
		} else if (view.getId() == R.id.image_select_remove) {
			removeImage();
		}
	}

	protected void rotateImage(int rotate) {
		// animate().rotation() targets the absolute total, not a delta, so two right clicks
		// animate 0 to 90 and then 90 to 180, each over 200 ms.
		rotation += rotate;
		if (imageView != null) {
			imageView.animate().rotation(rotation).setDuration(200).start();
		}
	}

	protected void removeImage() {
		// The Uri is cleared at once, before the fade and slide start, so imageUri already reads
		// null while the container is still on screen.
		imageUri = null;
		if (imageContainer != null) {
			imageContainer.animate().alpha(0).translationX(AppUtils.dpToPx(-200, this)).setListener(new ImageRemoveListener(this));
		}
	}

	protected void openPicker() {
		// Recreates the picker if it is still null before showing the chooser.
		if (imageHelper == null) {
			imageHelper = new ImagePicker(this, this);
		}
		imageHelper.showChooser();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return early, so the picker only ever sees RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		imageHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onImageUriPicked(Uri uri) {
		imageUri = uri;
		// Exceptions from the subclass's onImageLoaded are printed and swallowed, so imageUri
		// stays set even when loading fails.
		try {
			onImageLoaded(imageUri);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onBitmapPicked(Bitmap bitmap) {
		// Not implemented
	}

	protected abstract void onImageLoaded(Uri imageUri);

}
