/*
 * An image slot in a feedback form: it shows a placeholder until setSelectedImage supplies a URI,
 * then shows a scaled-down copy of that image. A tap is passed, along with this view, to the
 * registered FeedbackImageListener, if one is set. reload clears the URI and restores the
 * placeholder.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.Loadable;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

/**
 * Implements a holder for a feedback image
 */

public class FeedbackImage extends ImageView implements Loadable {

    private Uri imageUri;
    public Module selectedModule;
    private FeedbackImageListener selectionListener;

    public FeedbackImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPlaceholder();
    }

    @Override
    public boolean isLoaded() {
        // Loaded depends only on the stored URI, not on whether its image decoded.
        return imageUri != null;
    }

    @Override
    public void reload() {
        // Remove image from this view
        imageUri = null;
        showPlaceholder();
    }

    @Override
    public String getData() {
        // There is no text value; callers read the image through getUri.
        return null;
    }

    public Uri getUri() {
        return this.imageUri;
    }

    private void showPlaceholder() {
        setImageResource(R.drawable.feedback_select_image);
    }

    private void notifySelectionTapped() {
        if (selectionListener != null) {
            selectionListener.onImageSelected(this);
        }
    }

    public void setSelectedImage(final Uri imageUri) {
        // The URI is stored before decoding, so a failed decode still leaves the slot counted as
        // loaded.
        this.imageUri = imageUri;
        try {
            // Decoding asks for a bitmap sized for a 150dp square, in pixels.
            int pxSize = AppUtils.dpToPx(150, getContext());
            try {
                float size = pxSize;
                Bitmap bmp = BitmapUtils.decodeUri(getContext(), imageUri, size, size, 0);
                this.setImageBitmap(bmp);
            }
            catch (Exception e) {
                e.printStackTrace();
                // A decode failure is shown to the user as a long toast using a configured app
                // string.
                Toast.makeText(getContext(), AppConfig.getInstance(getContext()).getAppString(AppLog.code548), Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex) {
            // Failures outside the decode step are only written to the app log.
            AppLog.logMessage("FeedbackImage: " + ex.getMessage());
        }
    }

    public void setImageSelectionLauncher(FeedbackImageListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claim this event, so we get ACTION_UP
            return true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A tap is counted on lift; all other actions get the ImageView defaults.
            notifySelectionTapped();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
