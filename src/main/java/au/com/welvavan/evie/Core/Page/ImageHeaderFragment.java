/*
 * A web page under an image header for editing a profile. loadContent waits 300 ms, then
 * ReloadRunnable loads the edit URL into the web view. showDetails loads the returned image into a
 * blurred header. onUpload opens an image chooser; a picked bitmap is shown blurred and uploaded,
 * and ProfileResponseHandler reports the result. The picker steps cast getActivity() to
 * BaseActivity, so the host must be one.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Core.callbacks.WebPage;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.BlurBitmapTask;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerCallback;
import au.com.welvavan.evie.Models.network.ImageUploader;
import au.com.welvavan.kings0615.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageHeaderFragment extends WebPage implements ImagePickerCallback {

    /**
     * Bound to the looper of the thread that creates the fragment; used only for the delayed
     * reload.
     */
    final Handler handler = new Handler();

    @Override
    public void loadContent() {
        // ReloadRunnable runs 300 ms after this call, not at once.
        handler.postDelayed(new ReloadRunnable(this), 300);
    }

    @Override
    public void showDetails(JSONObject data) {
        // If the "image" key is missing, the error is logged and the header is left as it is; an
        // empty URL is skipped as well.
        try {
            String url = data.getString("image");
            if (!TextUtils.isEmpty(url)) {
                loadImageUrl(url, true);
            }
        } catch (JSONException e) {
            AppLog.logMessage(e.getMessage());
        }
    }

    @Override
    public void onUpload(JSONObject data) {
        // Any upload callback opens the image chooser, whatever its data holds.
        initClickListener();
    }

    @Override
    protected void addDefaultSubheader() {
        addSubheader(AppConfig.getInstance(getActivity()).getAppString(58));
    }

    private void initClickListener() {
        // The picker comes from the hosting BaseActivity with this fragment as the callback, and
        // the alternate request is used.
        ImagePicker ip = ((BaseActivity)getActivity()).createRequestHandler((ImagePickerCallback) this);
        ip.setUseAltRequest(true);
        // When option 9 is enabled, picked images are cropped to 1024x1024; otherwise no crop size
        // is set here.
        if (AppConfig.getInstance(getContext()).isOptionEnabled(9)) {
            ip.setCropSize(1024, 1024);
        }
        ip.showChooser();

    }

    @Override
    protected void loadHeaderImage(RelativeLayout parent, ScalableImageView headerView, int imageResource) {
        // Always sets the generic header drawable and ignores imageResource. The real image
        // arrives later through loadImageUrl or showBitmap.
        headerView.setImageResource(R.drawable.header_generic_2);
    }

    public void loadImageUrl(String url, boolean fixedSize) {
        // Only an ImageView header can take the image; any other header type is left unchanged.
        if (headerView instanceof ImageView) {
            // The blur task runs on the thread pool and receives both the CDN base and the image
            // url.
            new BlurBitmapTask(getActivity(), AppConfig.getInstance(getActivity()).getCdnUrl(), url, (ImageView)headerView, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBitmapPicked(Bitmap bm) {
        ((BaseActivity)getActivity()).createRequestHandler((ImagePickerCallback) this).resetCropSize();
        // The header shows the picked bitmap before the upload finishes. recycle is false, so the
        // bitmap is passed on for the upload below.
        showBitmap(bm, false);

        AppConfig config = AppConfig.getInstance(getActivity());
        // ProfileResponseHandler hides this spinner on failure and in onFinish.
        showLoading();
        ImageUploader.uploadProfileImage(ApiUrls.getProfileImageUrl(), bm, config.projectId,
                Project.getCurrentDelegateId(getActivity()), new ProfileResponseHandler(this));
    }

    @Override
    public void onImageUriPicked(Uri uri) { }

    @Override
    public void onImagePickCancelled() { }

    public void showBitmap(Bitmap bm, boolean recycle) {
        if (headerView instanceof ImageView) {
            // recycle is passed straight through to BlurBitmapTask.
            new BlurBitmapTask(getActivity(), (ImageView) headerView, bm, recycle).execute();
        }
    }
}
