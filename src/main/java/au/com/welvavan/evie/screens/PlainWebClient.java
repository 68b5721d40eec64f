/*
 * Web view client that keeps every navigation inside the social media web view and shows the
 * fragment's loading bar while a page loads.
 */
package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// loads any url in the social media web view

class PlainWebClient extends WebViewClient {

	
	final SocialMediaFragment fragment;
	
	PlainWebClient(SocialMediaFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		Log.i("WELVAVAN", "Url:"+url);
		
		view.loadUrl(url);
        
        // True marks the url as handled, because the line above already loads it in the view.
        return true;
    }
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.loadingBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		fragment.loadingBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
	

}
