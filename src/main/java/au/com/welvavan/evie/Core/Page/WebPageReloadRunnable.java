/*
 * Appends the app's query string to the messaging conversations URL and loads the result into the
 * host page's webView when run.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;

class WebPageReloadRunnable implements Runnable
{
    final WebPageView page;

    WebPageReloadRunnable(WebPageView host) {
        page = host;
    }

    @Override
    public void run()
    {
        // Any exception, such as one from a page whose webView has not been created yet, is
        // dropped, so the reload simply does not happen.
        try {
            // load the url
            AppConfig config = AppConfig.getInstance(page.getActivity());
            String url = ApiUrls.getMessagingConversationsUrl() + AppConfig.buildQueryString(page.getActivity());
            page.webView.loadUrl(url);
        } catch (Exception ex) { }
    }
}
