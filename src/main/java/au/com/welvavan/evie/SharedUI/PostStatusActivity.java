package au.com.welvavan.evie.SharedUI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AlertReceiverRegistration;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.network.ImageUploader;
import au.com.welvavan.evie.Views.CircleButtonView;
import au.com.welvavan.kings0615.R;

import org.json.JSONObject;

/**
 * Composes a standalone status, sent with reference ids 0. A copy of the feed's post box is placed
 * at the caller's position, given by the sharedX/Y/W/H extras, and touchX/Y are passed to the
 * keyboard task.
 */
public class PostStatusActivity extends BaseImageActivity
{
    // The post helper
    AlertReceiverRegistration postHelper;

    /*****************************************/
    /***** Activity Overrides ****************/
    /*****************************************/

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);

        // Get the status bar height
        int height = 0;
        // This is the system status bar height; it stays 0 if the resource is missing.
        int resourceOffset = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceOffset > 0) {
            height = this.getResources().getDimensionPixelSize(resourceOffset);
        }

        // Adjust the height if we're on Kitkat or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !getResources().getBoolean(R.bool.is_tablet)) {
            // On KitKat and later phones the translucent status bar lets content start at the
            // screen top, so no offset is subtracted. Tablets and older versions keep the status
            // bar height.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            height = 0;
        }

        // Show the activity
        setContentView(R.layout.new_status_activity);

        // Get the positioning values
        Intent i = getIntent();
        int sharedX = i.getIntExtra("sharedX", 0);
        int sharedY = i.getIntExtra("sharedY", 0);
        int sharedW = i.getIntExtra("sharedW", 0);
        int sharedH = i.getIntExtra("sharedH", 0);
        int touchX = i.getIntExtra("touchX", 0);
        int touchY = i.getIntExtra("touchY", 0);

        // Create a copy of the layout to animate
        RelativeLayout translateView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_feed_post_status, null);

        // Update the hint
        EditText commentText = (EditText)translateView.findViewById(R.id.comment_text);
        commentText.setHint(AppConfig.getInstance(this).getAppString(80));

        // Start it not visisble
        translateView.setVisibility(View.INVISIBLE);

        // Position it using the provided size and location
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sharedW, AppUtils.dpToPx(100, this));
        // The copy is 100 dp tall and bottom-aligned with the shared view. For example, sharedY
        // 400, status bar 75, 100 dp = 300 px and sharedH 150 give top 175 and bottom 475, the
        // same bottom as the shared view.
        int emptyHeight = (AppUtils.dpToPx(100, this) - sharedH);
        params.setMargins(sharedX, sharedY - height - emptyHeight, 0, 0);
        translateView.setLayoutParams(params);
        translateView.setBackgroundColor(0xFFFFFFFF);

        // Add the view
        ((RelativeLayout)findViewById(R.id.new_status_holder)).addView(translateView);

        // Start the animation after a short delay
        new Handler().postDelayed(new ShowKeyboardTask(this, translateView, touchX, touchY), 200);

        // Add the send listener
        CircleButtonView sendComment = (CircleButtonView)findViewById(R.id.comment_send);
        sendComment.setClickable(true);
        sendComment.setOnClickListener(new PostCommentClickListener(this));

        // Add the image button
        findViewById(R.id.comment_pic).setOnClickListener(new ActivityClickListener(this));

        // Create the post helper
        postHelper = new AlertReceiverRegistration(this);
    }

    /*****************************************/
    /***** Image Provider Overrides **********/
    /*****************************************/

    @Override
    protected void onImageLoaded(Uri imageURI)
    {
        // Show the image selector layout
        imageContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_selector_bottom, null);

        // Position it appropriately
        int height = AppUtils.dpToPx(170, this);
        View commentBottom = findViewById(R.id.comment_bottom);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(commentBottom.getWidth(), height);
        // Unlike in CommentActivity, the selector sits below the comment bar, left-aligned with
        // it, at the same width and 170 dp high.
        params.addRule(RelativeLayout.BELOW, R.id.comment_bottom);
        params.addRule(RelativeLayout.ALIGN_LEFT, R.id.comment_bottom);
        imageContainer.setLayoutParams(params);
        ((RelativeLayout)findViewById(R.id.new_status_holder)).addView(imageContainer);

        // Grab the accent color
        int accent = AppConfig.getInstance(this).getColor(29);

        // Add image to left button
        ImageView leftButton = (ImageView) imageContainer.findViewById(R.id.image_select_left);
        leftButton.setOnClickListener(this);
        leftButton.setImageBitmap(ImageLoader.loadTintedResource(this, R.drawable.rotate_left, accent));

        // Add image to right button
        ImageView rightButton = (ImageView) imageContainer.findViewById(R.id.image_select_right);
        rightButton.setOnClickListener(this);
        rightButton.setImageBitmap(ImageLoader.loadTintedResource(this, R.drawable.rotate_right, accent));

        // Add image to remove button
        ImageView removeButton = (ImageView) imageContainer.findViewById(R.id.image_select_remove);
        removeButton.setOnClickListener(this);
        removeButton.setImageBitmap(ImageLoader.loadTintedResource(this, R.drawable.remove, accent));

        // Get a reference to the holding view
        imageView = (ImageView) imageContainer.findViewById(R.id.image_image);

        // Draw the image
        rotation = 0;
        // The preview is decoded within a 120 dp square. Failures are swallowed and the URI is
        // still stored.
        float imageSize = AppUtils.dpToPx(120, this);
        try
        {
            Bitmap bitmap = BitmapUtils.decodeScaled(this, imageURI, imageSize, imageSize);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {

        }

        // Set the image URI
        this.imageUri = imageURI;

        // Start hidden, then continue after a short delay
        imageContainer.setVisibility(View.INVISIBLE);
        // Stays invisible until LayoutRunnable runs 500 ms later.
        new Handler().postDelayed(new LayoutRunnable(this), 500);
    }

    /*****************************************/
    /***** Comment Message Sending ***********/
    /*****************************************/

    boolean sending = false;

    /** Entry point to send the comment */
    void sendStatus(String sMessage)
    {
        // Don't allow sending more than once
        if (sending)
            return;

        // If there was an image, send that way
        if (imageUri != null) {
            // With an image attached, empty text is allowed.
            sendStatusWithImage(sMessage);
            return;
        }

        // Make sure we have something to send
        if (TextUtils.isEmpty(sMessage)) {
            return;
        }
        // This is set only after the empty check, so an empty tap doesn't block later sends.
        sending = true;

        try {
            JSONObject params = AppConfig.createDefaultJson(this);
            // Zero reference ids mark the comment as a status not tied to any module.
            params.put("refTemplateId", 0);
            params.put("refModuleId", 0);
            params.put("text", sMessage);

            showSendingIndicator();

            (new StatusResponseHandler(this, ApiUrls.getCommentAddUrl())).execute(params);
        } catch (Exception e) { }
    }

    final void onPostSuccess()
    {
    }

    final void onPostFailure()
    {
    }

    /** Sends a comment with an image attached */
    private void sendStatusWithImage(String sText)
    {
        try {
            com.loopj.android.http.RequestParams params = AppConfig.createDefaultParams(this);
            params.put("refTemplateId", 0);
            params.put("refModuleId", 0);
            params.put("text", sText);

            showSendingIndicator();

            // If building the params throws, sending stays false, so another attempt is possible.
            sending = true;
            ImageUploader.uploadImage(this, ApiUrls.getCommentAddImageUrl(), imageUri, params, rotation, 1024.0f, 1024.0f, new PostStatusResponseHandler(this));
        } catch (Exception e) {
            // Failures are reported to Bugsnag; no message is shown.
            com.bugsnag.android.Bugsnag.notify(e);
        }
    }

    private void showSendingIndicator()
    {
        // Show the sending view
        View sendingParent = findViewById(R.id.comment_loading);
        sendingParent.setBackgroundColor(AppConfig.getInstance(this).getColor(29));

        // Animate it's opening
        View sendButton = findViewById(R.id.comment_send);
        AppUtils.revealViewAt(sendingParent, sendButton.getLeft() + sendButton.getWidth() / 2, sendButton.getTop() + sendButton.getHeight() / 2);
    }

    /** Completes posting */
    final void finishPosting()
    {
        // Reset the data version
        AppConfig.getInstance(this).dataVersion = 1;

        // Continue after a delay
        new Handler().postDelayed(new FinishPostStatusRunnable(this), 1000);
    }

    @Override
    public void onImagePickCancelled() {

    }
}
