/*
 * Page showing the message conversations list in a web view. 300ms after the view is ready,
 * WebPageLoader loads the list URL. loadJsonData turns a JSON payload into a pushed messaging page
 * for the conversation it names, and the subheader comes from config entry (70, 1, 1).
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Color;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.screens.MessagingFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPage extends CoreLayoutFragment {
    WebView webView;
    /**
     * A Handler built with no looper binds to the creating thread's looper, so both delayed
     * runnables run on that thread.
     */
    final Handler handler =  new Handler();

    @Override
    protected void onViewReady() {
        super.onViewReady();
        handler.postDelayed(new WebPageLoader(this), 300);
    }

    @Override
    public void buildContentLayout(final RelativeLayout parentLayout) {
        webView = new WebView(getActivity());
        // -1 is MATCH_PARENT. The view fills the space below the last header and above the banner,
        // or down to the bottom when there is no banner.
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        relativeLayoutParams.addRule(RelativeLayout.BELOW, lastHeaderId);
        webView.setBackgroundColor(Color.WHITE);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));

        if (bannerViewId > 0) {
            relativeLayoutParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        } else {
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        webView.setLayoutParams(relativeLayoutParams);

        // This later call decides the client in use, since setWebViewClient keeps only the last
        // client set.
        webView.setWebViewClient(new PageWebViewClient(this));

        handler.postDelayed(new PageReloadRunnable(this), 300);

        parentLayout.addView(webView);
        parentLayout.setBackgroundColor(Color.WHITE);

        addRefreshButton(webView, null);
    }

    @Override
    protected void loadHeaderImage(RelativeLayout layout, ScalableImageView image, int height) {
        loadHeaderImageCached(layout, image, height, AppConfig.getInstance(getActivity()).getAppString(61));
    }

    /**
     * For example, {"data":"42"} pushes a MessagingFragment for conversation "42" at the next page
     * index. Valid JSON without a "data" string does nothing, and unparsable JSON shows a toast.
     */
    void loadJsonData(String json){
        try {
            JSONObject details = new JSONObject(json);
            MessagingFragment newPage  = new MessagingFragment();
            try{
                newPage.setConversationId(details.getString("data"));
                getHostActivity().addFragment(newPage, pageIndex + 1, true);
            } catch (JSONException jsonex){
                // no conversation id in the message
            }
        } catch (JSONException ex){
            Toast.makeText(getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code781), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void addDefaultSubheader() {
        AppConfig settings = AppConfig.getInstance(getActivity());
        // The header text comes from the fixed config entry (70, 1, 1), not from this page's own
        // module.
        String header = settings.getStringValue(70, 1, 1);
        addSubheader(header);
    }
}
