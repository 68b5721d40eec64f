/*
 * Picasso callback for the full-image screen. On success it hides the loading text; on error it
 * logs the exception message and replaces that text with the configured image-load failure string.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {

    final FullImageActivity activity;

    ImageLoadCallback(FullImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        // Guards against a null exception, in which case null is logged.
        AppLog.logMessage(e == null ? null : e.getMessage());
        activity.loadingText.setText(AppConfig.getInstance(activity).getAppString(AppLog.imageLoadFailedText));
    }
}
