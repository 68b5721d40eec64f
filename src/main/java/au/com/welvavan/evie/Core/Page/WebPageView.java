/*
 * Hosts a WebView showing the messaging conversations page and turns its callback: links into
 * native navigation. buildContentLayout creates and positions the WebView under the header,
 * attaches a WebPageClient and posts a delayed load of the conversations URL. onViewReady posts
 * the same load again, so both run when both methods are called. WebPageClient forwards callback
 * payloads to handleCallback, which opens a WebPageFragment or a ContactFragment one level deeper.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.screens.ContactFragment;
import au.com.welvavan.evie.screens.WebPageFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ScalableImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageView extends CoreLayoutFragment {

    /* ---------- Variables ---------- */

    final Handler handler = new Handler();
    /**
     * Null until buildContentLayout creates it. Both reload runnables read this field when they
     * run.
     */
    WebView webView;

    /*----- Private Helpers -----*/

    void handleCallback(String json) {
        // The payload must be JSON with a type, which is lowercased, so ActionPage matches
        // actionpage. Unknown types are ignored. Malformed JSON, or a missing type, action or data
        // key, raises JSONException and shows a short toast instead.
        try {
            AppLog.logMessage(json);

            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.getString("type").toLowerCase();

            if (type.equals("actionpage")) {
                WebPageFragment frag = new WebPageFragment();
                String topicId = "0";
                // topicId is optional and defaults to "0", while action is required.
                if (jsonObject.has("topicId")) { topicId = jsonObject.getString("topicId"); }
                String action = jsonObject.getString("action");
                frag.setTopicAndAction(topicId,action);
                // The new fragment's depth is one more than this page's pageIndex, and it is added
                // to the host with this page's index.
                frag.setDepth(pageIndex + 1);
                getHostActivity().addFragment(frag, pageIndex, true);
            }
            else if (type.equals("conversation"))
            {
                ContactFragment frag = new ContactFragment();
                frag.setConversationData(jsonObject.getString("data"));
                frag.setDepth(pageIndex + 1);
                getHostActivity().addFragment(frag, pageIndex, true);
            }
        }
        catch (JSONException ex) {
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code781), Toast.LENGTH_SHORT).show();
        }
    }

    /* ---------- CoreLayoutFragment Methods ---------- */

    @Override
    protected void onViewReady() {
        // After the base setup, a WebPageReloadRunnable is posted on the handler to run 300 ms
        // later. It loads the same URL that buildContentLayout also posts.
        super.onViewReady();

        // load the url
        handler.postDelayed(new WebPageReloadRunnable(this), 300);
    }

    /* ---------- CoreLayoutFragment Overrides ---------- */

    @Override
    protected void loadHeaderImage(RelativeLayout headerLayout, ScalableImageView headerImage, int backgroundColor) {
        loadHeaderImageCached(headerLayout, headerImage, backgroundColor, "New Inbox");
    }

    @Override
    protected void addDefaultSubheader() {
        AppConfig config = AppConfig.getInstance(getActivity());
        addSubheader(config.getStringValue(70, 1, 1));
    }

    /* ---------- WebView Definition ---------- */

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void buildContentLayout(RelativeLayout view) {
        // configure the webview
        webView = new WebView(getActivity());
        // The view fills its parent but sits below the header whose id is in lastHeaderId. It ends
        // either above the banner or at the bottom of the parent.
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.BELOW,lastHeaderId);
        webView.setBackgroundColor(Color.WHITE);
        // This plain client is replaced by WebPageClient before the delayed load is posted, so
        // WebPageClient handles every load.
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is enabled so the loaded page's scripts can run, and the user agent string
        // comes from AppUtils.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));

        if (bannerViewId > 0) {
            // place it above the banner
            webViewParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        }
        else
        {
            // place it at the bottom if there is no banner
            webViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        webView.setLayoutParams(webViewParams);
        webView.setWebViewClient(new WebPageClient(this));
        // The load runs on the handler 300 ms later instead of immediately, after the WebView has
        // been added to the layout below.
        handler.postDelayed(new WebPageDelayedReloadRunnable(this), 300);
        view.addView(webView);
        view.setBackgroundColor(Color.WHITE);

        addRefreshButton(webView, null);
    }
}
