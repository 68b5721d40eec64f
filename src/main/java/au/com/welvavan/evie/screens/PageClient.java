/*
 * Keeps a contact page's WebView navigation inside the view and routes callback: URLs to the page.
 * It also shows the page's progress view while a load runs and clears the page's pending-load flag
 * when it ends.
 */
package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppLog;

class PageClient extends WebViewClient {
    final ContactFragment webPage;
    PageClient(ContactFragment page)
    {
        super();
        webPage = page;
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webPage.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLog.logMessage(url);
        // callback: URLs are handed to the page instead of being loaded
        if (url.startsWith("callback:")) {
            // The prefix is 9 characters long, so callback:done passes done.
            webPage.handleCallback(url.substring(9));
            return true;
        }
        else {
            // Other URLs load in the same WebView; returning true stops the system from handling
            // them as well.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(webPage.pendingLoad)
            webPage.pendingLoad = false;
        webPage.progressView.setVisibility(View.INVISIBLE);
    }
}
