package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AlertReceiverRegistration;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.comments.Comment;
import au.com.welvavan.evie.Models.comments.CommentAdapter;
import au.com.welvavan.evie.Models.network.ImageUploader;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Views.BottomSheet;
import au.com.welvavan.evie.Views.CircleButtonView;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.evie.Views.SplitRectDrawable;
import au.com.welvavan.kings0615.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the comment thread for a module given by templateId and moduleId. When the server reports
 * no reference module, the thread is a standalone status and its first comment becomes the list
 * header. It can also return a chosen profile id to the caller along with the stackId it was
 * opened with.
 */
public class CommentActivity extends BaseImageActivity implements ModuleIdentity
{
    // Module information about whose comments are being viewed
    private int moduleId;
    int templateId;

    // The comment thread to load, if any
    private String commentId;

    // The ID of the input stack, returned along with a selected profile id
    private int stackId;

    // The list of comments
    private ListView commentList;

    // The view for the header of the list
    ViewGroup headerView;

    // The input view for new comments
    EditText commentText;

    // A flag for the comment being sent, so it can't be processed twice
    boolean sending = false;

    // The post helper
    AlertReceiverRegistration postHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup
        if (isTablet()) {
            // Orientation and theme are set before super.onCreate and setContentView so the theme
            // is in place when views are inflated. Tablets get landscape and the Comments style;
            // phones get portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setTheme(R.style.Comments);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        // The contents of the activity
        setContentView(R.layout.comment_activity);

        // Get stuff from the intent
        moduleId = getIntent().getIntExtra("moduleId", 0);
        // A templateId of 0 means no module header is added here. loadComments later overwrites
        // both ids with the values from the server response.
        templateId = getIntent().getIntExtra("templateId", 0);
        // May be null; fetchComments only sends it when present.
        commentId = getIntent().getStringExtra("commentId");
        stackId = getIntent().getIntExtra("stackId", 0);

        // Get the list view
        commentList = (ListView) findViewById(R.id.comment_list);

        // Get the comment input view
        RelativeLayout commentInput = (RelativeLayout) findViewById(R.id.comment_bottom);
        commentText = (EditText) findViewById(R.id.comment_text);
        // Default hint; replaced below when the config is loaded.
        commentText.setHint(AppConfig.getInstance(this).getAppString(AppLog.code711));

        // Get the "there aren't any comments" image view
        noCommentsImage = (ImageView) findViewById(R.id.comment_no_comments_image);

        // If this is for a feature that should have an icon/image/stats, add a heading
        if (templateId > 0) {
            // The header is added before setAdapter so ListView wraps the adapter in a
            // HeaderViewListAdapter (older platforms throw if headers are added afterwards). With
            // templateId 0, no adapter is set here; loadComments sets one after adding the status
            // header.
            addListHeader();
            commentList.setAdapter(new CommentAdapter(this));
        }

        // Set up adapter settings
        commentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        commentList.setDivider(new SplitRectDrawable(AppUtils.dpToPx(64, this)));
        commentList.setDividerHeight(AppUtils.dpToPx(1, this));

        // If enabled, wire up the input UI
        if (AppConfig.getInstance(this).loaded) {
            // Add a long-click listener
            commentList.setOnItemLongClickListener(new CommentLongClickListener(this));

            // Add the send listener if people can comment here
            CircleButtonView sendComment = (CircleButtonView) findViewById(R.id.comment_send);
            sendComment.setClickable(true);
            sendComment.setOnClickListener(new SendCommentClickListener(this));

            // Add the picture listener
            findViewById(R.id.comment_pic).setOnClickListener(new CommentPictureClickListener(this));

            // Use the correct hint
            commentText.setHint(AppConfig.getInstance(this).getAppString(81));
        } else {
            // Without a loaded config, the input bar and its shadow are hidden and the list can
            // only be read.
            findViewById(R.id.comment_bottom).setVisibility(View.GONE);
            findViewById(R.id.comment_bottom_shadow).setVisibility(View.GONE);
        }

        // Load the list
        fetchComments();

        // Create the post helper
        postHelper = new AlertReceiverRegistration(this);
    }

    /// Adds a list header based on the module information
    private void addListHeader()
    {
        AppConfig theConfig = AppConfig.getInstance(this);

        // Inflate the layout
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.list_t2l, null);
        // Bottom padding is zeroed so the header sits directly on the first row.
        headerView.setPadding(headerView.getPaddingLeft(), headerView.getPaddingTop(), headerView.getPaddingRight(), 0);

        // Load title
        ((TextView) headerView.findViewById(R.id.list_title)).setText(theConfig.getStringValue(templateId, moduleId, 1));

        // Template 22 shows a fixed schedule image. Its subtitle is the parent's title, a newline,
        // then the formatted hours. If the parent is template 23, the lookup goes up one more
        // level. If no parent is found, the subtitle stays empty.
        if (templateId == 22) {
            // Use the special schedule layout or get the parent schedule hours
            ((ImageView) headerView.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_schedule);
            Module thisEntry = ModuleQueries.loadParentModule(this, templateId, moduleId);
            if (thisEntry != null && thisEntry.getTemplateId() == 23)
                thisEntry = ModuleQueries.loadParentModule(this, thisEntry.getTemplateId(), thisEntry.getModuleId());
            String hours = "";
            if (thisEntry != null) {
                hours = theConfig.getStringValue(thisEntry.getTemplateId(), thisEntry.getModuleId(), 1) + "\n";
                hours += Formatting.formatHours(templateId, moduleId, theConfig);
            }
            ((TextView) headerView.findViewById(R.id.list_subtitle)).setText(hours);
        } else {
            // Load subtitle
            ((TextView) headerView.findViewById(R.id.list_subtitle)).setText(theConfig.getStringValue(templateId, moduleId, 2));

            // Load image
            String sImageUrl = theConfig.getImageUrl(templateId, moduleId, 1);
            // With no image URL, the layout's own image is kept.
            if (!TextUtils.isEmpty(sImageUrl))
                com.squareup.picasso.Picasso.get().load(ApiUrls.imagesUrl + "t_" + sImageUrl).into((ImageView) headerView.findViewById(R.id.list_image));
        }

        // Listen for the header being drawn
        ViewTreeObserver vto = headerView.getViewTreeObserver();
        vto.addOnPreDrawListener(new HeaderPreDrawListener(this));

        // Add the header
        commentList.addHeaderView(headerView);
        // No divider is drawn between the header and the first comment.
        commentList.setHeaderDividersEnabled(false);
    }

    /// Adds a list header based on the initial comment
    private void addStatusHeader(final Comment initial)
    {
        // Only called while headerView is null. The comment is kept as the header's tag.
        AppConfig theConfig = AppConfig.getInstance(this);

        // Create the view
        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.list_comment_status_header, null);

        // Set the tag
        headerView.setTag(initial);

        // Display name
        ((TextView) headerView.findViewById(R.id.list_title)).setText(initial.displayName);

        // Comment date
        ((TextView) headerView.findViewById(R.id.list_subtitle)).setText(initial.dateLabel);

        // Load image
        ImageView iconImageView = (ImageView) headerView.findViewById(R.id.list_image);
        iconImageView.setOnClickListener(new StatusImageClickListener(this, initial));
        if (!TextUtils.isEmpty(initial.displayImage)) {
            // delegatesUrl is a format string filled with projectId; the display image name is
            // appended after "t_".
            String url = String.format(Locale.ENGLISH, ApiUrls.delegatesUrl, AppConfig.getInstance(this).projectId);
            com.squareup.picasso.Picasso.get().load(url + "t_" + initial.displayImage).placeholder(R.drawable.blank_thumbnail).into(iconImageView);
        }

        // Comment text
        if (TextUtils.isEmpty(initial.text)) {
            headerView.findViewById(R.id.list_text).setVisibility(View.GONE);
        } else {
            ((TextView) headerView.findViewById(R.id.list_text)).setText(initial.text);
        }

        // Image
        if (TextUtils.isEmpty(initial.mediaLocation)) {
            headerView.findViewById(R.id.list_image_post).setVisibility(View.GONE);
        } else {
            ScalableImageView commentImage = (ScalableImageView) headerView.findViewById(R.id.list_image_post);
            commentImage.setTag(initial.mediaLocation);
            commentImage.aspectRatio = 0.41666666f;
            commentImage.setClickable(true);
            commentImage.setOnClickListener(new PostImageClickListener(this));
            // The format takes projectId and then the media name. openFullImage uses the same
            // format without the "t_" prefix.
            String imageUrl = String.format(Locale.ENGLISH, ApiUrls.commentMediaUrl + "t_%s", AppConfig.getInstance(this).projectId, initial.mediaLocation);
            com.squareup.picasso.Picasso.get().load(imageUrl).placeholder(R.drawable.blank_thumbnail).into(commentImage);
        }

        // Add the header
        commentList.addHeaderView(headerView);
        commentList.setHeaderDividersEnabled(false);
    }

    /// Fetches a new set of comments for this comment thread
    final void fetchComments()
    {
        // Any exception while building the request is swallowed, so no fetch happens and nothing
        // is shown.
        try {
            JSONObject params = AppConfig.createDefaultJson(this);
            params.put("refTemplateId", templateId);
            params.put("refModuleId", moduleId);
            if (commentId != null)
                params.put("commentId", commentId);
            (new getComments(this, ApiUrls.getCommentThreadUrl())).execute(params);
        } catch (Exception e) {
        }
    }

    /// Sends a comment with an image attached
    void sendCommentWithImage(String sText)
    {
        try {
            com.loopj.android.http.RequestParams params = AppConfig.createDefaultParams(this);
            params.put("refTemplateId", templateId);
            params.put("refModuleId", moduleId);
            params.put("text", sText);

            // Blocks further sendComment calls while the upload runs. The current rotation and a
            // 1024 by 1024 bound go with the image.
            sending = true;
            ImageUploader.uploadImage(this, ApiUrls.getCommentAddImageUrl(), imageUri, params, rotation, 1024.0f, 1024.0f, new CommentImageUploadHandler(this));
        } catch (Exception e) {
            AppLog.logMessage(e.getMessage());
        }
    }

    /** Actually sends the data after a delay */
    private void sendAfterAnimation(final String sText)
    {
        // The indicator appears at once, but the upload only starts 1000 ms later.
        showSendingIndicator();

        new Handler().postDelayed(new SendCommentWithImageRunnable(this, sText), 1000);
    }

    /**
     * A dialog with only an OK button, which has no listener attached.
     */
    final void showAlertDialog()
    {
        // Create a dialog
        MaterialAlertDialog dialog = new MaterialAlertDialog(this);

        // Set the style
        dialog.setTitle(AppConfig.getInstance(this).getAppString(301));
        dialog.setMessage(AppConfig.getInstance(this).getAppString(54));
        dialog.hideCancelButton();
        dialog.setOkButton(AppConfig.getInstance(this).getAppString(34), null);
        dialog.show();
    }

    private void showSendingIndicator()
    {
        // Show the sending view
        View sendingParent = findViewById(R.id.comment_sending);
        // While clickable, the overlay takes touches so the views beneath can't be used.
        sendingParent.setClickable(true);
        sendingParent.setAlpha(1.0f);
        sendingParent.setBackgroundColor(AppConfig.getInstance(this).getColor(29));

        // Animate it's opening
        View sendButton = findViewById(R.id.comment_send);
        // The reveal is centred on the send button, in its parent's coordinates. For example, left
        // 300 and width 48 give x = 324.
        AppUtils.revealViewAt(sendingParent, sendButton.getLeft() + sendButton.getWidth() / 2, sendButton.getTop() + sendButton.getHeight() / 2);
    }

    final void hideSendingIndicator()
    {
        // Hide the sending view
        View sendingParent = findViewById(R.id.comment_sending);
        // Clickable is cleared at once, while the fade only starts after 1000 ms.
        sendingParent.animate().setStartDelay(1000).alpha(0.0f).start();
        sendingParent.setClickable(false);
    }

    /**
     * The checks run in this order: the duplicate guard, then the image path (where empty text is
     * allowed), then the empty-text check.
     */
    final void sendComment(final String sText)
    {
        // Don't allow sending more than once
        if (sending)
            return;

        // If there is an image, send it with the comment
        if (imageUri != null) {
            sendAfterAnimation(sText);
            return;
        }

        // Make sure we have something to send
        if (TextUtils.isEmpty(sText)) {
            return;
        }
        // This is set only after the text is known to be non-empty, so tapping with nothing typed
        // doesn't block later sends.
        sending = true;

        try {
            JSONObject params = AppConfig.createDefaultJson(this);
            params.put("refTemplateId", templateId);
            params.put("refModuleId", moduleId);
            params.put("text", sText);

            showSendingIndicator();

            (new sendMessage(this, ApiUrls.getCommentAddUrl())).execute(params);
        } catch (Exception e) {
        }
    }

    /** The image view that is shown if there aren't any comments to display */
    private ImageView noCommentsImage;

    /** Shows the no comments image */
    final void showNoCommentsImage()
    {
        // Animate the image in
        noCommentsImage.animate().alpha(1.0f).setDuration(300).start();

        // Scale it's size
        int sizePx = AppUtils.dpToPx(80, this);
        // Replaces the layout params with an 80 dp square centred in the parent RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sizePx, sizePx);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noCommentsImage.setLayoutParams(layoutParams);
    }

    /** Hides the no comments image */
    final void hideNoCommentsImage()
    {
        // Animate out
        noCommentsImage.animate().alpha(0.0f).setDuration(300).start();
    }

    /// Loads a list of comments from JSON and displays them in the list
    void loadComments(JSONObject data)
    {
        try {
            // Create an array of comments
            ArrayList<Comment> comments = new ArrayList<Comment>();

            // Get all comments in the response
            JSONArray commentArray = data.getJSONArray("comments");

            // Create a date formatter to parse the date strings with
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // Dates are parsed as GMT in an English locale, whatever the device settings.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Each comment is inserted at index 0, which reverses the server order: entries A, B,
            // C become C, B, A.
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject commentJson = commentArray.getJSONObject(i);

                // Parse the comment
                Comment newComment = new Comment();
                newComment.fromJson(commentJson, formatter);

                // Add to the list
                comments.add(0, newComment);
            }

            // Show or hide the no comments image based on if there are any comments
            if (comments.size() == 0)
                showNoCommentsImage();
            else
                hideNoCommentsImage();

            // Use the module values from the JSON response
            templateId = data.getInt("referenceTemplateId");
            // From here on, the server's ids replace the intent's. This affects the header
            // decision below, ModuleStatus, and getModuleId/getTemplateId.
            moduleId = data.getInt("referenceModuleId");

            // If there is no reference module
            if (templateId == 0) {
                // Take the first comment in the list and add it to the header
                Comment initial = comments.get(0);
                // A standalone status: the first list item (the last JSON entry) moves to the
                // header. With an empty array, get(0) throws and the catch only logs it, so the
                // list is left as it was.
                comments.remove(0);
                // The header is built only once. On later loads the first comment is still
                // removed, but the existing header is not updated. The adapter is set after the
                // header so it gets wrapped.
                if (headerView == null) {
                    addStatusHeader(initial);

                    commentList.setAdapter(new CommentAdapter(this));
                }
            } else if (!comments.isEmpty()) {
                // Store the time of the last comment in the module's state
                Comment first = comments.get(comments.size() - 1);
                // Saves the createdAt of the last list element, which is the first JSON entry. The
                // activity is passed as the ModuleIdentity, so the ids just read are used.
                ModuleStatus status = CellStateFactory.loadStatus(this, this);
                status.latestComment = first.createdAt;
                status.save(this);
            }

            // Get the current list adapter
            ListAdapter baseAdapter = commentList.getAdapter();
            // With a header, getAdapter returns the HeaderViewListAdapter wrapper, so the
            // CommentAdapter is unwrapped. If no adapter was ever set, neither branch runs and the
            // comments are not shown.
            if (baseAdapter instanceof HeaderViewListAdapter) {
                CommentAdapter ourAdapter = (CommentAdapter) ((HeaderViewListAdapter) baseAdapter).getWrappedAdapter();
                ourAdapter.setComments(comments);
            } else if (baseAdapter instanceof CommentAdapter) {
                CommentAdapter ourAdapter = (CommentAdapter)baseAdapter;
                ourAdapter.setComments(comments);
            }
            // Reapplied after the data changes so the list scrolls to the newest row.
            commentList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } catch (Exception e) {
            AppLog.logMessage(e.getMessage());
        }
    }

    /// Clears the input, hides the keyboard and removes the selected image
    public void clearInput()
    {
        commentText.setText("");
        hideKeyboard(commentList);
        removeImage();
    }

    @Override
    protected void onImageLoaded(Uri imageUri)
    {
        // Show the image selector layout
        imageContainer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_selector, null);

        // Position it appropriately
        int height = AppUtils.dpToPx(170, this);
        // The selector matches the comment bar's width, is 170 dp high, and sits above the bar.
        View commentBottom = findViewById(R.id.comment_bottom);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(commentBottom.getWidth(), height);
        params.addRule(RelativeLayout.ABOVE, R.id.comment_bottom);
        imageContainer.setLayoutParams(params);
        ((RelativeLayout)findViewById(R.id.comment_page)).addView(imageContainer);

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
        // Rotation resets to 0 for each new image. The preview is decoded within a 150 dp square.
        int imageHeight = AppUtils.dpToPx(150, this);
        try
        {
            imageView.setImageBitmap(BitmapUtils.decodeUri(this, imageUri, imageHeight, imageHeight, rotation));
        } catch (Exception e) {
            // On a decode failure a toast is shown, but the URI is still stored below, so the
            // image can still be sent.
            Toast.makeText(this, AppConfig.getInstance(this).getAppString(AppLog.code548), Toast.LENGTH_LONG).show();
        }

        // Set the image URI
        this.imageUri = imageUri;

        // Start hidden, then continue after a short delay
        imageContainer.setVisibility(View.INVISIBLE);
        // Stays invisible until ImageSelectorRunnable runs 500 ms later.
        new Handler().postDelayed(new ImageSelectorRunnable(this), 500);
    }

    final void openFullImage(final String url)
    {
        Intent intent = new Intent(this, FullImageActivity.class);
        // The full-size path uses the same format as the thumbnail, without "t_".
        String fullPath = String.format(Locale.ENGLISH, ApiUrls.commentMediaUrl + "%s", AppConfig.getInstance(this).projectId, url);
        intent.putExtra("imageUrl", fullPath);
        startActivity(intent);
    }

    public void returnProfile(String profileId)
    {
        Intent result = new Intent();
        result.putExtra("profileId", profileId);
        // Returns the stackId received in the intent so the caller can match the profile to its
        // input stack.
        result.putExtra("stackId", stackId);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    void showCommentOptions(final Comment source)
    {
        BottomSheet bottomSheet = BottomSheet.create(this);

        // Reply
        bottomSheet.addButton(AppConfig.getInstance(this).getAppString(AppLog.code7) + " " + source.displayName, "bi_41.png",
                new ReplyCommentListener(this, source));

        // Copy
        bottomSheet.addButton(AppConfig.getInstance(this).getAppString(AppLog.code498), "bi_38.png",
                new CopyCommentListener(this, source));

        // Delete
        if (AppConfig.getInstance(this).getProfileString("publicId").equals(source.authorId)) {
            // Delete is only offered when the signed-in profile's publicId equals the comment's
            // authorId.
            bottomSheet.addButton(AppConfig.getInstance(this).getAppString(AppLog.code499), "bi_38.png",
                    new DeleteCommentListener(this, source));
        }

        bottomSheet.show();
    }

    @Override
    public int getModuleId() { return moduleId; }

    @Override
    public int getTemplateId() {
        return templateId;
    }

    @Override
    public void onImagePickCancelled() {

    }
}
