/*
 * Web view client for the social media screen that loads each link itself and ties the fragment's
 * loading bar to page start and finish events.
 */
package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// loads every url inside the web view
class TimelineWebClient extends WebViewClient {

	
	final SocialMediaFragment fragment;
	
	TimelineWebClient(SocialMediaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		Log.i("WELVAVAN", "Url:"+url);
		
        if (url.contains("v=timeline")) {
        	view.loadUrl(url);
        } else {
        	if (fragment.hasFacebook) {
        		view.loadUrl(url);
        	} else {
        		view.loadUrl(url);
        	}
        }
        
        // Returning true keeps the WebView from loading the url a second time after the loadUrl
        // calls above.
        return true;
    }
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The bar becomes visible at each page start and is hidden again in onPageFinished.
		fragment.loadingBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.loadingBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
	

}
