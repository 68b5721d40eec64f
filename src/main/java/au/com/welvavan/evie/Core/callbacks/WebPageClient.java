/*
 * Connects web view page events to WebPage. A page start shows loading and a page finish reapplies
 * padding and hides the spinner. Bridge URLs are intercepted, and a failed host lookup replaces
 * the view with a message.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

class WebPageClient extends WebViewClient
{
    final WebPage page;

    WebPageClient(WebPage webPage)
    {
        super();

        page = webPage;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap)
    {
        page.showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        page.onPageLoaded(view);
    }

    /**
     * The older error callback. Only a host-lookup failure hides the web view behind a message
     * view; other errors are only logged.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        AppLog.logMessage("WebView error legacy code: " + errorCode);
        AppLog.logMessage("WebView error legacy msg: " + description);
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP)
        {
            page.addMessageView(null,
                AppConfig.getInstance(page.getActivity()).getAppString(54),
                R.drawable.no_data);
            page.webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr)
    {
        AppLog.logMessage("WebView error code: " + rerr.getErrorCode());
        AppLog.logMessage("WebView error msg: " + rerr.getDescription());
        // Limited to the main frame, so a failing sub-resource does not hide the whole page.
        if (req.isForMainFrame() && rerr.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP)
        {
            page.addMessageView(null,
                AppConfig.getInstance(page.getActivity()).getAppString(54),
                R.drawable.no_data);
            page.webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // URLs the bridge consumes are cancelled. Other URLs fall through to the default, which
        // returns false and lets the view load them.
        return page.shouldOverrideUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }
}
