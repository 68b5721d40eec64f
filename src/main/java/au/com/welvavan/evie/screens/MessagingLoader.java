/*
 * Loads the conversation page into the fragment's WebView, filling the message URL template with
 * the conversation id and then the query string built by AppConfig. It runs on the fragment's
 * handler after the delay set in onCreateView.
 */
package au.com.welvavan.evie.screens;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;

import java.util.Locale;

class MessagingLoader implements Runnable {

    final MessagingFragment fragment;

    MessagingLoader(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        AppConfig settings = AppConfig.getInstance(fragment.getActivity());
        String baseUrl = ApiUrls.getMessageAllUrl();

        String queryString = AppConfig.buildQueryString(fragment.getActivity());
        String url = String.format(Locale.ENGLISH, baseUrl, fragment.conversationId, queryString);

        fragment.webView.loadUrl(url);
    }
}
