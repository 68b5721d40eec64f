package au.com.welvavan.evie.Views;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Drives a progress bar from page loading progress. Once loading reaches 100 the bar is hidden,
 * and nothing in this class shows it again.
 */
class PopupChromeClient extends WebChromeClient {

    final WebViewPopup popup;
    final ProgressBar progressBar;

    PopupChromeClient(WebViewPopup popup, ProgressBar progressBar) {
        this.popup = popup;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // Below 100 the bar tracks progress; at 100 it is removed from layout.
        if(newProgress < 100) {
            progressBar.setProgress(newProgress);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }
}
