/*
 * Drives BundleWebPage while its WebView loads. When a page starts, the view is hidden and a
 * loading state is shown; when it finishes, the view is revealed after the owner handles the load.
 * A failed host lookup marks the page as possibly offline, and the owner gets the first chance to
 * handle link navigation.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppLog;

class BundleWebPageClient extends WebViewClient {
    final BundleWebPage owner;

    BundleWebPageClient(BundleWebPage page) {
        owner = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.webView.setAlpha(0f);
        owner.showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url){
        owner.onPageLoaded(view);
        owner.webView.setAlpha(1);
    }

    /**
     * Sets a global the page script can read, on the view that reported the error.
     */
    private void injectOfflineFlag(WebView view) {
        String js = "window.$MAYBE_OFFLINE = true;";
        view.evaluateJavascript(js, null);
    }

    /**
     * Error callback for older platform levels; the API 23 overload below applies the same
     * host-lookup check.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppLog.logMessage("WebView error legacy code: " + errorCode);
        AppLog.logMessage("WebView error legacy msg: " + description);
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            injectOfflineFlag(view);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        AppLog.logMessage("WebView error code: " + error.getErrorCode());
        AppLog.logMessage("WebView error msg: " + error.getDescription());
        if (error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP) {
            injectOfflineFlag(view);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // The owner decides first; if it declines, the default WebViewClient result lets the
        // WebView load the URL itself.
        return owner.shouldOverrideUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }
}
