/*
 * Builds the message conversations URL by appending the app's query string, then loads it into the
 * host WebViewPage's webView when run.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;

class PageReloadRunnable implements Runnable
{
    final WebViewPage page;

    PageReloadRunnable(WebViewPage host) {
        page = host;
    }

    @Override
    public void run()
    {
        // load the url
        AppConfig config = AppConfig.getInstance(page.getActivity());
        String url = ApiUrls.getMessageConversationsUrl() + AppConfig.buildQueryString(page.getActivity());
        page.webView.loadUrl(url);
    }
}
