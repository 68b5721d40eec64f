/*
 * Drives a WebPageView's loading indicators and routes native callbacks from its WebView. Starting
 * a page shows loading, finishing hides the spinner, and a main-frame error replaces the content
 * with an inline connection-error page and hides progress. A URL beginning with callback: is
 * handled in the app: the text after the prefix goes to handleCallback, which parses it as JSON.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
    final WebPageView page;

    WebPageClient(WebPageView host) { page = host; }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        page.showLoading();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only a failed main document swaps in the error page. Failures of images, scripts or
        // frames are left to the WebView.
        if (!request.isForMainFrame()) return;
        String errorUrl = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
        view.loadData(errorUrl,"text/html",null);
        page.hideProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view,url);
        page.hideSpinner();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("callback:")) {
            // Dropping the nine-character callback: prefix turns callback:{"type":"conversation"}
            // into {"type":"conversation"}. Returning true cancels the navigation, and
            // handleCallback shows a toast if the text is not valid JSON.
            String json = url.substring(9);
            page.handleCallback(json);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }
}
