/*
 * WebChromeClient that shows page load progress in a progress bar and hides the bar once loading
 * reaches 100.
 */
package au.com.welvavan.evie.Views;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
*
* Shows progress loading the url.
*
*
**/
class ProgressChromeClient extends WebChromeClient {

    final PinDialog outerClient;
    final ProgressBar progressBar;

    ProgressChromeClient(PinDialog pinDialog, ProgressBar progressBar) {
        outerClient = pinDialog;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Values below 100 update the bar. Reaching 100 sets it to GONE, and nothing here makes it
        // visible again.
        if(newProgress < 100)
            progressBar.setProgress(newProgress);
        else
            progressBar.setVisibility(View.GONE);
    }
}
