/*
 * Runs on the fragment's handler after the initial delay, taking the topic URL from
 * WebPageFragment.buildUrl, logging it and loading it into that fragment's WebView.
 */
package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

class WebPageLoader implements Runnable {

    final WebPageFragment page;

    WebPageLoader(WebPageFragment page) {
        this.page = page;
    }

    @Override
    public void run() {

        AppConfig settings = AppConfig.getInstance(page.getActivity());
        String url = page.buildUrl();
        AppLog.logMessage(url);
        page.webView.loadUrl(url);
    }
}
