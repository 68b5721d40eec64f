/*
 * Shows a topic page in a WebView under a native header and reacts to messages the page sends
 * back. setTopicAndAction and setDepth must be called before the view is created, because
 * WebPageLoader asks buildUrl for the address 300 ms after onCreateView. WebPageClient feeds each
 * callback: message into handleBridgeMessage, which can update the header, open an image or
 * profile, or push a new WebPageFragment or ContactFragment one level deeper.
 */
package au.com.welvavan.evie.screens;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONObject;

public class WebPageFragment extends Fragment {

    WebView webView;
    ProgressBar progressBar;

    private TextView titleView;
    private TextView subtitleView;
    private String action;
    final Handler handler = new Handler();
    /**
     * Navigation level of this page; pages opened from it get depth + 1 and are added at this
     * depth.
     */
    private int depth = 0;
    /**
     * Cleared by WebPageClient once the first page finishes.
     */
    boolean initialLoad = true;

    /**
     * Starts null and can be replaced by a details message from the page.
     */
    private String topicId = null;

    public void setTopicAndAction(String topicId, String action) {
        this.topicId = topicId;
        this.action = action;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public void onDestroy() {

        // Loads a blank page before teardown; the catch covers a WebView that was never created.
        try {
            webView.loadUrl("about:blank");
        }
        catch (Exception e) {
            // ignore
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection,
                             Bundle savedInstanceState) {

        AppConfig settings = AppConfig.getInstance(getActivity());
        final View rootView = inflater.inflate(R.layout.messagingv2, null, false);
        rootView.setBackgroundColor(0xFFFFFFFF);

        progressBar = (ProgressBar)rootView.findViewById(R.id.web_loading);

        titleView = (TextView)rootView.findViewById(R.id.web_title);
        subtitleView = (TextView)rootView.findViewById(R.id.web_subtitle);
        subtitleView.setVisibility(View.VISIBLE);

        View topRowBackground = rootView.findViewById(R.id.web_details);
        topRowBackground.setBackgroundColor(settings.getColor(8));

        if (AppUtils.isKitKatOrLater()) {
            int sidePadding = AppUtils.dpToPx(10, getActivity());
            int topPadding = AppUtils.getStatusBarHeight(getActivity()) + sidePadding;
            topRowBackground.setPadding(sidePadding, topPadding, sidePadding, sidePadding);
        }

        titleView.setTextColor(settings.getColor(9));
        subtitleView.setTextColor(settings.getColor(9));

        webView = (WebView)rootView.findViewById(R.id.web_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new WebPageClient(this));

        // Loads 300 ms later through the handler, so buildUrl uses the topic and action set before
        // the view was created.
        handler.postDelayed(new WebPageLoader(this), 300);

        // The settings control in this layout is hidden on this screen.
        rootView.findViewById(R.id.web_settings).setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Fills the topic URL template with the action, the topic id and the AppConfig query string,
     * in that order.
     */
    final String buildUrl() {

        String baseUrl = ApiUrls.getTopicUrl();

        String queryString = AppConfig.buildQueryString(getActivity());
        String url = String.format(Locale.ENGLISH, baseUrl, action, topicId, queryString);

        return url;
    }

    // handle message from web view
    void handleBridgeMessage(String messageString) {

        // Messages are JSON with a type field compared in lower case, so ViewImage and viewimage
        // match the same branch; unknown types do nothing, and any exception, such as a missing
        // key or a host that is not a BaseActivity, is swallowed.
        try {

            JSONObject message = new JSONObject(messageString);
            final String type = message.getString("type").toLowerCase();

            if (type.equals("viewimage")) {
                ((BaseActivity) getActivity()).openImage(message.getString("url"));
            }

            else if (type.equals("details")) {
                // A details message may replace this page's topic id, which a later buildUrl call
                // would use.
                if (message.has("topicId")) {
                    topicId = message.getString("topicId");
                }
                titleView.setText(message.getString("name"));
                // Only the subtitle is URL-decoded as UTF-8; the name is shown as sent.
                subtitleView.setText(URLDecoder.decode(message.getString("subtitle"), "UTF-8"));
            }

            else if (type.equals("actionpage")) {

                // Defaults to topic 0 when the message names none; this local shadows the field,
                // so the current page's topic is left unchanged.
                String topicId = "0";

                if (message.has("topicId")) {
                    topicId = message.getString("topicId");
                }

                WebPageFragment page = new WebPageFragment();
                page.setTopicAndAction(topicId, message.getString("action"));
                // The new page is one level deeper than this one and is added at this page's
                // depth.
                page.setDepth(depth + 1);

                ((BaseActivity) getActivity()).addFragment(page, depth, true);
            }

            else if (type.equals("profilegeneric")) {

                ((BaseActivity) getActivity()).joinProfile(getActivity(), message.getString("profileId"), depth);

            }

            else if (type.equals("conversation")) {

                // The conversation payload is passed on as the raw data string, and the contact
                // screen is one level deeper.
                ContactFragment contact = new ContactFragment();
                contact.setConversationData(message.getString("data"));
                contact.setDepth(depth + 1);

                ((BaseActivity) getActivity()).addFragment(contact, depth, true);
            }

        } catch (Exception ex) { }
    }
}
