/*
 * Drives the messaging page's progress bar and routes page navigation. A URL starting with
 * callback: carries a JSON payload after that 9-character prefix and goes to showProfileDetails;
 * any other URL is loaded in the same WebView. Both branches return true because the client
 * handles each URL itself.
 */
package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppLog;

class MessagingWebClient extends WebViewClient {

    final MessagingFragment fragment;

    MessagingWebClient(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        AppLog.logMessage(url);
        if (url.startsWith("callback:")) {
            fragment.showProfileDetails(url.substring(9));
            return true;
        }

        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        if (fragment.initialLoad) {
            fragment.initialLoad = false;
        }

        fragment.progressBar.setVisibility(View.INVISIBLE);
    }
}
