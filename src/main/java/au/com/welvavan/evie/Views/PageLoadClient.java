/*
 * Intercepts every navigation in a WebView tied to a PinDialog and logs each URL. A "callback:"
 * URL goes whole, prefix included, to the dialog's handleCallback, and any other URL is loaded in
 * the same view.
 */
package au.com.welvavan.evie.Views;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.Logger;

class PageLoadClient extends WebViewClient {

    final PinDialog dialog;

    PageLoadClient(PinDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log(url);
        if (url.startsWith("callback:")) {
            dialog.handleCallback(url);
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
