/*
 * Shows a URL in a WebView inside a dialog with a transparent window background, plus a progress
 * bar that tracks loading. The dialog is shown before its views are looked up. The WebView then
 * gets two clients: one feeds load progress to the bar. The other keeps links inside the view,
 * turns "callback:" URLs into JSON messages that may close the dialog, and reports back history
 * after each page. Subclasses supply updateBackButton to reflect whether the back key will step
 * back through the page history.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import org.json.JSONObject;

public abstract class WebContentDialog implements DialogInterface.OnKeyListener {

    private final Dialog dialog;
    private final WebView webView;
    private final ProgressBar progress;

    public WebContentDialog(Context context, String url, boolean dismissOnOutsideTouch) {
        dialog = new Dialog(context, R.style.WebviewDialog);
        dialog.setContentView(R.layout.webview_popup);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(dismissOnOutsideTouch);
        dialog.setOnKeyListener(this);
        dialog.show();

        progress = (ProgressBar) dialog.findViewById(R.id.web_view_progress);
        progress.setVisibility(View.VISIBLE);

        webView = (WebView) dialog.findViewById(R.id.webview_popup_webview);
        webView.setBackgroundColor(Color.WHITE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebChromeClient(new ProgressClient());
        webView.setWebViewClient(new ContentClient());
        webView.loadUrl(url);
    }

    /**
     * Called after each finished page and after each back step, with whether any history remains.
     */
    protected abstract void updateBackButton(boolean canGoBack);

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        // When there is no history, the key is left to the dialog, whose default back handling can
        // close it.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
            return false;
        }
        // Both the down and the up event are consumed, but only the up event navigates, so one
        // press steps back exactly once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            webView.goBack();
            updateBackButton(webView.canGoBack());
        }
        return true;
    }

    private void handleCallback(String message) {
        try {
            // The message must be a JSON object with a "type" string. It is lower-cased, so
            // "Close" and "CLOSE" also match.
            String type = new JSONObject(message).getString("type").toLowerCase();
            if (type.equals("close") || type.equals("cancel") || type.equals("success")) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // not meant for this dialog
        }
    }

    private class ContentClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("callback:")) {
                // The prefix is cut off before parsing, whereas PageLoadClient passes the whole
                // URL on.
                handleCallback(url.substring("callback:".length()));
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is only made visible in the constructor, so after the first page it stays
            // hidden for later navigations.
            progress.setVisibility(View.GONE);
            updateBackButton(view.canGoBack());
        }
    }

    private class ProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress.setProgress(newProgress);
        }
    }
}
