/*
 * Loads the profile edit page into ImageHeaderFragment's web view, appending the app's query
 * string to the edit URL. The fragment's handler runs it after a delay.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;

class ReloadRunnable implements Runnable {

    final ImageHeaderFragment owner;

    ReloadRunnable(ImageHeaderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // get config
        AppConfig config = AppConfig.getInstance(owner.getActivity());

        // build url
        String url = ApiUrls.getProfileEditUrl();
        // The query string is appended directly to the edit URL returned by ApiUrls.
        url += AppConfig.buildQueryString(owner.getActivity());
        // WebView calls belong on the UI thread; this runnable is posted through the fragment's
        // Handler.
        owner.webView.loadUrl(url);
    }
}
