/*
 * Shows a single web page whose address is the module's configured string value at index 2, in a
 * WebView filling the area between the last header and the banner or bottom edge. An empty address
 * shows the inherited empty view instead, and no WebView is created.
 */
package au.com.welvavan.evie.Core;

import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

public class VenaPage extends CoreLayoutFragment {

    private WebView webView;

    @Override
    public void buildContentLayout(RelativeLayout layout) {
        String url = AppConfig.getInstance(getActivity()).getStringValue(getTemplateId(), getModuleId(), 2);
        if (TextUtils.isEmpty(url)) {
            showDefaultEmpty(layout);
            return;
        }

        webView = new WebView(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, lastHeaderId);
        if (bannerViewId > 0) {
            params.addRule(RelativeLayout.ABOVE, bannerViewId);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        webView.setLayoutParams(params);
        webView.setBackgroundColor(Color.WHITE);
        // JavaScript and the app's user agent string are set before the first load so they apply
        // to it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        // Supplying a WebViewClient keeps navigations inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        layout.addView(webView);

        webView.loadUrl(AppUtils.ensureHttpScheme(url));
        addRefreshButton(webView, null);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loading a blank page halts the current page's scripts and media before the fragment
            // is torn down.
            webView.loadUrl("about:blank");
        }
        super.onDestroy();
    }
}
