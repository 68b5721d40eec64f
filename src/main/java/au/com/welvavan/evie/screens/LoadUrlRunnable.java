/*
 * Runnable that asks the contact page for its URL, logs it and loads it into that page's WebView.
 */
package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

class LoadUrlRunnable implements Runnable {
    final ContactFragment page;
    LoadUrlRunnable(ContactFragment contactPage)
    {
        page = contactPage;
    }
    @Override
    public void run() {
        AppConfig appState = AppConfig.getInstance(page.getActivity());
        String contactUrl = page.buildUrl();
        AppLog.logMessage(contactUrl);
        page.webView.loadUrl(contactUrl);
    }
}
