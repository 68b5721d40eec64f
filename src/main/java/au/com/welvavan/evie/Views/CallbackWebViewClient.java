/*
 * Routes page navigation for WebCallbackDialog: callback: URLs go to the dialog, and every other
 * URL loads in the same WebView.
 */
package au.com.welvavan.evie.Views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CallbackWebViewClient extends WebViewClient {

    final WebCallbackDialog popup;

    CallbackWebViewClient(WebCallbackDialog d) {
        popup = d;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // For example, callback:saved reaches handleCallback as saved.
        if (url.startsWith("callback:")) {
            popup.handleCallback(url.substring("callback:".length()));
            return true;
        }
        view.loadUrl(url);
        return true;
    }
}
