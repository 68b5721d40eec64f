/*
 * Shows a web form in a dialog as soon as it is constructed and reacts to callback: links from the
 * page. CallbackWebViewClient strips the prefix and calls handleCallback. On a cancel token that
 * dismisses the dialog; on a saved token it dismisses the dialog and then calls the subclass's
 * onSaved.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

public abstract class WebCallbackDialog {

    private WebView webView;
    private Dialog dialog;
    private Context context;

    public WebCallbackDialog(Context c) {
        context = c;

        dialog = new Dialog(context, R.style.WebviewDialog);
        dialog.setContentView(R.layout.webview_popup);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        webView = (WebView)dialog.findViewById(R.id.webview_popup_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new CallbackWebViewClient(this));
        String url = ApiUrls.getProfileUnfilledUrl() + AppConfig.buildQueryString(context);
        webView.loadUrl(url);
    }

    /**
     * Cancel tokens are checked first, so text containing both cancelled and saved only dismisses.
     * Text with neither token leaves the dialog open.
     */
    protected void handleCallback(String title) {
        if (title.contains("cancelled") || title.contains("cancled")) {
            dialog.dismiss();
        }  else if (title.contains("saved")) {
            dialog.dismiss();
            onSaved();
        }
    }

    protected abstract void onSaved();
}
