package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerCallback;
import au.com.welvavan.kings0615.R;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Hosts a messaging web page, handles JSON messages from it, and returns picked images to the
 * page's file input.
 */
public class ContactFragment extends Fragment implements ImagePickerCallback {

    WebView webView;
    View progressView;
    /**
     * While this is true, reload() returns without queueing another load.
     */
    boolean pendingLoad = false;
    /**
     * Held until an image is picked or the pick is cancelled. It is answered at most once and then
     * cleared.
     */
    ValueCallback<Uri[]> filePathCallback;

    final Handler handler = new Handler();
    private TextView titleView;
    private TextView subtitleView;
    private Uri pickedImage;
    private String conversationId;
    private String conversationData;
    private int depth = 0;

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationData(String conversationData) {
        this.conversationData = conversationData;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public void onDestroy() {
        // Replaces the page with a blank one so the old page stops running. webView is null if
        // onCreateView never ran, which the catch covers.
        try {
            webView.loadUrl("about:blank");
        } catch (Exception e) {
            // the view was never built
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection, Bundle savedInstanceState) {
        AppConfig settings = AppConfig.getInstance(getActivity());
        View rootView = inflater.inflate(R.layout.messagingv2, null, false);
        rootView.setBackgroundColor(0xFFFFFFFF);

        progressView = rootView.findViewById(R.id.web_loading);

        titleView = (TextView) rootView.findViewById(R.id.web_title);
        subtitleView = (TextView) rootView.findViewById(R.id.web_subtitle);
        subtitleView.setVisibility(View.VISIBLE);
        titleView.setTextColor(settings.getColor(9));
        subtitleView.setTextColor(settings.getColor(9));

        View topRowBackground = rootView.findViewById(R.id.web_details);
        topRowBackground.setBackgroundColor(settings.getColor(8));
        if (AppUtils.isKitKatOrLater()) {
            int sidePadding = AppUtils.dpToPx(10, getActivity());
            // Worked example: a 24dp status bar at density 2 gives 48px, plus 20px side padding,
            // so 68px on top.
            int topPadding = AppUtils.getStatusBarHeight(getActivity()) + sidePadding;
            topRowBackground.setPadding(sidePadding, topPadding, sidePadding, sidePadding);
        }

        rootView.findViewById(R.id.web_settings).setOnClickListener(new RetryClickListener(this));

        webView = (WebView) rootView.findViewById(R.id.web_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new PageClient(this));
        webView.setWebChromeClient(new FileChooserChromeClient(this));

        // Set before the delayed post so reload() calls in the 300 ms window don't queue a second
        // load.
        pendingLoad = true;
        handler.postDelayed(new LoadUrlRunnable(this), 300);

        return rootView;
    }

    final String buildUrl() {
        StringBuilder url = new StringBuilder(ApiUrls.getMessagingConversationsUrl());
        url.append(AppConfig.buildQueryString(getActivity()));
        // Values are percent-encoded so an '&' or '=' inside an id or data string cannot split the
        // query. Null or empty values are left out.
        if (!TextUtils.isEmpty(conversationId)) {
            url.append("&conversationId=").append(Uri.encode(conversationId));
        }
        if (!TextUtils.isEmpty(conversationData)) {
            url.append("&data=").append(Uri.encode(conversationData));
        }
        return url.toString();
    }

    final void reload() {
        if (pendingLoad) {
            return;
        }
        pendingLoad = true;
        handler.post(new LoadUrlRunnable(this));
    }

    final void addImageToPage() {
        // A null array tells the WebView the chooser was cancelled. Clearing the callback ensures
        // it is never answered twice.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(pickedImage == null ? null : new Uri[]{pickedImage});
            filePathCallback = null;
        }
        // Cleared so a later call cannot resend the same image.
        pickedImage = null;
    }

    /**
     * Any parse error or missing required field is only logged. Unknown types are ignored.
     */
    final void handleCallback(String json) {
        try {
            JSONObject message = new JSONObject(json);
            // Lowercased so the type matches regardless of case.
            String type = message.getString("type").toLowerCase();
            BaseActivity activity = (BaseActivity) getActivity();

            if (type.equals("viewimage")) {
                activity.openImage(message.getString("url"));
            } else if (type.equals("details")) {
                // conversationId is optional; the current one is kept when it is absent.
                if (message.has("conversationId")) {
                    conversationId = message.getString("conversationId");
                }
                titleView.setText(message.getString("name"));
                // The subtitle arrives URL-encoded, so "Hi%20there" or "Hi+there" shows as "Hi
                // there".
                subtitleView.setText(URLDecoder.decode(message.getString("subtitle"), "UTF-8"));
            } else if (type.equals("actionpage")) {
                // topicId defaults to "0" when absent.
                String topicId = message.has("topicId") ? message.getString("topicId") : "0";
                WebPageFragment page = new WebPageFragment();
                page.setTopicAndAction(topicId, message.getString("action"));
                // The new page gets depth + 1, while addFragment is given this fragment's depth.
                page.setDepth(depth + 1);
                activity.addFragment(page, depth, true);
            } else if (type.equals("profilegeneric")) {
                activity.joinProfile(activity, message.getString("profileId"), depth);
            } else if (type.equals("conversation")) {
                ContactFragment contact = new ContactFragment();
                contact.setConversationData(message.getString("data"));
                contact.setDepth(depth + 1);
                activity.addFragment(contact, depth, true);
            }
        } catch (Exception ex) {
            AppLog.logMessage(ex.getMessage());
        }
    }

    @Override
    public void onImageUriPicked(Uri uri) {
        pickedImage = uri;
        // Posted rather than called directly, so the page is answered later through the handler.
        handler.post(new AddImageRunnable(this));
    }

    @Override
    public void onBitmapPicked(Bitmap bitmap) {
        // the URI is used instead
    }

    @Override
    public void onImagePickCancelled() {
        // Answers the page with null at once so its file input is not left waiting.
        pickedImage = null;
        addImageToPage();
    }
}
