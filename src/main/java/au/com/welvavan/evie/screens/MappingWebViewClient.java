/*
 * WebView client for MappingWebFragment that toggles the fragment's loading bar around page loads,
 * reloads the fragment's url after main-frame errors up to maxRetries times, and offers each
 * navigation to the fragment's bridge handler first.
 */
package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.AppLog;

class MappingWebViewClient extends WebViewClient {

    final MappingWebFragment owner;

    MappingWebViewClient(MappingWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        owner.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        owner.loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        AppLog.logMessage("Webview error: Url = " + req.getUrl() + ", message = " + rerr.getDescription().toString());
        // Errors for images, scripts and other subresources are only logged; only main-frame
        // failures trigger a reload.
        if (!req.isForMainFrame()) return;

        // Counts 0 to 4 allow a reload, so with maxRetries 5 five failures are retried and the
        // sixth is not.
        if (owner.retryCount < owner.maxRetries) {
            AppLog.logMessage("Attempt " + owner.retryCount + " failed");
            owner.retryCount ++;
            view.loadUrl(owner.url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AppLog.logMessage("Webview error: url = " + failingUrl+ ", message = " + description);

        // Legacy overload: the same retry rule, but without the main-frame check.
        if (owner.retryCount < owner.maxRetries) {
            owner.retryCount ++;
            view.loadUrl(owner.url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True tells the WebView the bridge consumed the URL, so the navigation is cancelled.
        if (owner.handleUrl(url))
            return true;

        return super.shouldOverrideUrlLoading(view, url);
    }
}
