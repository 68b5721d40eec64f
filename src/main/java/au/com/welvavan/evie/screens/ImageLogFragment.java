package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerCallback;
import au.com.welvavan.kings0615.R;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a list of images with descriptions, stored as one JSON array in preferences under logKey.
 */
public class ImageLogFragment extends CoreLayoutFragment implements ImagePickerCallback {

    /**
     * Each element is {"address": file path, "description": text}. The whole array is rewritten to
     * preferences after every change.
     */
    JSONArray imageLogs = new JSONArray();
    String logKey;
    /**
     * Index of the entry whose image is being replaced. -1 means the next pick creates a new
     * entry.
     */
    int editIndex = -1;
    RelativeLayout noImagesLayout;

    private ListView listView;

    /**
     * Does nothing unless the host activity is a BaseActivity.
     */
    static void showPicker(ImageLogFragment host, ImageSource source) {
        if (!(host.getActivity() instanceof BaseActivity)) {
            return;
        }
        ImagePicker picker = ((BaseActivity) host.getActivity()).createRequestHandler(host);
        // own file each, outside the clearable cache
        picker.setAppendRandomSuffix(true);
        picker.setCopyToCache(false);
        // Camera and gallery keep editIndex, so a pick from them replaces the entry being edited
        // if one is set.
        switch (source) {
            case CAMERA:
                picker.checkCameraPermission();
                break;
            case GALLEY:
                picker.launchGallery();
                break;
            default:
                // a new entry
                host.editIndex = -1;
                picker.showChooser();
                break;
        }
    }

    /**
     * Appends the entry at the end, saves the whole array, then rebuilds the list.
     */
    static void addImageLog(ImageLogFragment host, ImageLogEntry entry) {
        try {
            JSONObject imgLog = new JSONObject();
            imgLog.put("address", entry.getPath());
            imgLog.put("description", entry.getDescription());
            host.imageLogs.put(imgLog);

            // Saved before the refresh, so the stored list is updated even if the refresh throws
            // on a malformed entry.
            AppUtils.putJsonArrayPref(host.getActivity(), host.logKey, host.imageLogs);
            host.refreshImageLogs();
        } catch (JSONException e) {
            AppLog.logMessage(e.getMessage());
        }
    }

    static void setLoading(ImageLogFragment host, boolean loading) {
        if (loading) {
            host.showSpinner(host.contentLayout);
        } else {
            host.hideSpinner();
        }
    }

    @Override
    public void buildContentLayout(RelativeLayout layout) {
        AppConfig config = AppConfig.getInstance(getActivity());
        // Worked example: projectId "abc" and moduleId 12 give "abc_ImageLog_12". Locale.ENGLISH
        // keeps the %d digits ASCII on any device locale.
        logKey = String.format(Locale.ENGLISH, "%s_ImageLog_%d", config.projectId, moduleId);
        try {
            String stored = AppUtils.getStringPref(getActivity(), logKey);
            // A null or empty stored value gives an empty list. Unparsable text also gives an
            // empty list, which the next save overwrites.
            imageLogs = stored == null || stored.length() == 0 ? new JSONArray() : new JSONArray(stored);
        } catch (JSONException e) {
            imageLogs = new JSONArray();
        }

        listView = new ListView(getActivity());
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The list sits under the last header and either above the banner or down to the bottom
        // edge.
        listParams.addRule(RelativeLayout.BELOW, lastHeaderId);
        if (bannerViewId > 0) {
            listParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        } else {
            listParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        listView.setLayoutParams(listParams);
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(new ImageItemClickListener(this));
        listView.setOnItemLongClickListener(new ImageItemLongClickListener(this));
        layout.addView(listView);

        noImagesLayout = buildNoImagesLayout(config);
        // The empty-state layout copies the list's params so it covers exactly the same area. It
        // is added after the list so it draws on top.
        noImagesLayout.setLayoutParams(new RelativeLayout.LayoutParams(listParams));
        layout.addView(noImagesLayout);
        noImagesLayout.getViewTreeObserver().addOnPreDrawListener(new ImagePreDrawListener(this, noImagesLayout));

        FloatingActionButton addButton = new FloatingActionButton(getActivity());
        // Added before reading params: the parent assigns RelativeLayout.LayoutParams on addView,
        // and before that getLayoutParams() returns null, so the cast would fail.
        layout.addView(addButton);
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) addButton.getLayoutParams();
        if (bannerViewId > 0) {
            buttonParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        } else {
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 16dp margins, for example 32px at density 2.
        buttonParams.bottomMargin = AppUtils.dpToPx(16, getActivity());
        buttonParams.rightMargin = AppUtils.dpToPx(16, getActivity());
        addButton.setLayoutParams(buttonParams);
        int accent = config.getColor(11);
        addButton.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.icon_circle_add, Color.WHITE));
        addButton.setContentDescription(getString(R.string.add_image));
        addButton.setColorNormal(accent);
        addButton.setColorPressed(accent);
        addButton.setColorFilter(accent, PorterDuff.Mode.SRC_IN);
        addButton.setOnClickListener(new DismissClickListener(this));

        try {
            refreshImageLogs();
        } catch (JSONException e) {
            AppLog.logMessage(e.getMessage());
        }
    }

    private RelativeLayout buildNoImagesLayout(AppConfig config) {
        RelativeLayout emptyLayout = new RelativeLayout(getActivity());
        emptyLayout.setBackgroundColor(Color.WHITE);
        emptyLayout.setOnClickListener(new DismissClickListener(this));

        ImageView image = new ImageView(getActivity());
        // Given an id so the message below can be positioned BELOW it.
        image.setId(R.id.image_log_no_images_image);
        image.setImageResource(R.drawable.no_data);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(imageParams);
        emptyLayout.addView(image);

        int padding = AppUtils.dpToPx(16, getActivity());
        TextView message = new TextView(getActivity());
        message.setText(config.getAppString(6));
        message.setTextSize(15);
        message.setTextColor(0xFFC4C4C4);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        message.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.BELOW, image.getId());
        message.setLayoutParams(messageParams);
        emptyLayout.addView(message);

        return emptyLayout;
    }

    /**
     * Rebuilds the adapter from the array each time. An entry without "address" throws and stops
     * the refresh; a missing description becomes "".
     */
    void refreshImageLogs() throws JSONException {
        ArrayList<ImageLogEntry> entries = new ArrayList<>();
        for (int i = 0; i < imageLogs.length(); i++) {
            JSONObject imgLog = imageLogs.getJSONObject(i);
            entries.add(new ImageLogEntry(this, imgLog.getString("address"), imgLog.optString("description")));
        }
        if (listView != null) {
            listView.setAdapter(new ImageLogAdapter(this, getActivity(), entries));
        }
        // The views don't exist until buildContentLayout has run.
        if (noImagesLayout == null) {
            return;
        }
        if (entries.isEmpty()) {
            // Cancels any fade-out and drops its listener so it cannot act after the layout is
            // shown again. Alpha is reset because a cancelled fade can stop part-way.
            noImagesLayout.animate().setListener(null).cancel();
            noImagesLayout.setAlpha(1.0f);
            noImagesLayout.setVisibility(View.VISIBLE);
        } else if (noImagesLayout.getVisibility() == View.VISIBLE) {
            // Fades out over 300 ms, only when the layout is currently visible.
            noImagesLayout.animate().alpha(0.0f).setDuration(300).setListener(new HideOnAnimationEndListener(this)).start();
        }
    }

    @Override
    public void onImageUriPicked(Uri uri) {
        // A null URI is ignored, and editIndex is left as it is.
        if (uri == null) {
            return;
        }
        // An index outside the array falls through and is treated as a new entry.
        if (editIndex >= 0 && editIndex < imageLogs.length()) {
            // keeps the entry's description
            try {
                JSONObject imgLog = imageLogs.getJSONObject(editIndex);
                imgLog.put("address", uri.getPath());
                // Replaces the element in place; the array length is unchanged.
                imageLogs.put(editIndex, imgLog);
                AppUtils.putJsonArrayPref(getActivity(), logKey, imageLogs);
                refreshImageLogs();
            } catch (JSONException e) {
                AppLog.logMessage(e.getMessage());
            }
            editIndex = -1;
            return;
        }
        editIndex = -1;
        // A new image goes through the save dialog instead of being added here.
        new ImageSaveDialog(this, getActivity(), AppLog.code778, AppLog.code779, uri).show();
    }

    @Override
    public void onBitmapPicked(Bitmap bitmap) {
        // the URI is used instead
    }

    @Override
    public void onImagePickCancelled() {
        editIndex = -1;
    }
}
