/*
 * Deferred task that loads the message conversations URL, with the app's query string appended,
 * into the page's web view.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;

class WebPageLoader implements Runnable {
    final WebViewPage page;

    WebPageLoader(WebViewPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        try {
            // Any exception while building or loading the URL is caught and ignored, leaving the
            // web view blank with no message.
            AppConfig.getInstance(page.getActivity());
            String url = ApiUrls.getMessageConversationsUrl() + AppConfig.buildQueryString(page.getActivity());
            page.webView.loadUrl(url);
        } catch (Exception ex) {
            // ignore
        }
    }
}
