/*
 * Routes navigation for WebPageFragment the same way the messaging client does, showing the
 * progress bar while a page loads and hiding it when loading ends. A callback: URL has its
 * 9-character prefix removed and the JSON rest goes to handleBridgeMessage; any other URL is
 * loaded in place, and returning true keeps it inside this WebView.
 */
package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppLog;

class WebPageClient extends WebViewClient {

    final WebPageFragment page;

    WebPageClient(WebPageFragment page) {
        this.page = page;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);
        page.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        AppLog.logMessage(url);
        if (url.startsWith("callback:")) {
            page.handleBridgeMessage(url.substring(9));
            return true;
        }

        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        if (page.initialLoad) {
            page.initialLoad = false;
        }

        page.progressBar.setVisibility(View.INVISIBLE);
    }
}
