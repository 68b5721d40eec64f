/*
 * Web view client for the social media screen that sends matching links to LinkOpener and reloads
 * all other links in place. It shows the fragment's loading bar between page start and page
 * finish.
 */
package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.LinkOpener;

// opens play store urls outside the web view and loads all others inside it
class PlayStoreWebClient extends WebViewClient {
	
	final SocialMediaFragment fragment;
	
	PlayStoreWebClient(SocialMediaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		Log.i("WELVAVAN", "Url:"+url);
		
        // Any url containing play.google matches, whether that text is in the host or elsewhere in
        // the url.
        if (url.contains("play.google")) {        	
        	LinkOpener.openUrl(fragment.getActivity(), url);        	
        } else {
        	view.loadUrl(url);
        }
        
        // Returning true in both branches stops the WebView from loading the url itself.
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
