/*
 * Shows a single image full screen in a zoomable view, loaded either from a remote URL through
 * Picasso or from a local file path, with an optional caption underneath. The loading label is set
 * before any load starts, and Picasso receives a callback object built with this activity.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.kings0615.R;

import com.jsibbold.zoomage.ZoomageView;

import java.io.File;

public class FullImageActivity extends Activity
{
    TextView loadingText;

    @Override
    public void onCreate(Bundle savedData)
    {
        // Handle the magic of the super
        super.onCreate(savedData);

        // Remove window background
        getWindow().setBackgroundDrawable(null);

        // Show the activity
        setContentView(R.layout.full_image_activity);

        // Get references to views
        ZoomageView imageView = (ZoomageView) findViewById(R.id.image_zoom_view);
        loadingText = (TextView)findViewById(R.id.loading_text);
        loadingText.setText(AppConfig.getInstance(this).getAppString(AppLog.loadingLabel));

        // Load the resource
        String imageUrl = getIntent().getStringExtra("imageUrl");
        String imageUri = getIntent().getStringExtra("imageUri");
        String imageDesc = getIntent().getStringExtra("imageDesc");

        // Attempt to free up memory before loading the image
        System.gc();

        // A non-empty URL takes priority, so the local path is used only when no URL was passed.
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            com.squareup.picasso.Picasso.get().load(imageUrl).into(imageView, new ImageLoadCallback(this));
        } else if (imageUri != null && !TextUtils.isEmpty(imageUri)) {
            try {
                // The imageUri extra is treated as a plain file path and wrapped in a File.
                // Decoding is capped at 4096 by 4096, and any failure leaves the view empty.
                File imageFile = new File(imageUri);
                imageView.setImageBitmap(BitmapUtils.decodeWithRetry(this, Uri.fromFile(imageFile), 4096.0f, 4096.0f, 0, 0));
            } catch (Exception e) {

            }
        }

        // Apply a description if there was one
        if (imageDesc != null && !TextUtils.isEmpty(imageDesc)) {
            // The caption view is made visible only when a non-empty description extra is present.
            TextView descView = (TextView)findViewById(R.id.full_image_desc);
            descView.setVisibility(View.VISIBLE);
            descView.setText(imageDesc);
        }
    }
}
