package au.com.welvavan.evie.Views;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.Logger;

class PopupWebViewClient extends WebViewClient {

    final WebViewPopup popup;

    PopupWebViewClient(WebViewPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log(url);
        if (url.startsWith("callback:")) {
            // callback from the page
            popup.handleMessage(url);
        }
        else {
            view.loadUrl(url);
        }
        // Returning true stops the WebView's own navigation; callback URLs go to the popup and
        // every other URL is loaded here in the same view.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String errorPage = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>";
        errorPage += "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>";
        errorPage += "<title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head>";
        errorPage += "<body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>";
        errorPage += "Unable to connect to the server.";
        errorPage += "</p><p>";
        errorPage += "Please check your internet connection and try again.";
        // applyPadding sets the top padding to window width times ratio, e.g. ratio 0.2 on a
        // 400px-wide window gives 80px.
        errorPage += "</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
        view.loadData(errorPage, "text/html", null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures swap in the error page; a failed image or script would
        // otherwise wipe out a page that loaded.
        if (!request.isForMainFrame()) return;
        String errorPage = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>";
        errorPage += "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>";
        errorPage += "<title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head>";
        errorPage += "<body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>";
        errorPage += "Unable to connect to the server.";
        errorPage += "</p><p>";
        errorPage += "Please check your internet connection and try again.";
        errorPage += "</p></div></div></body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
        view.loadData(errorPage, "text/html", null);
    }
}
