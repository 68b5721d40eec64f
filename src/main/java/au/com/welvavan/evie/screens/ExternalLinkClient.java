/*
 * Web view client for the social media screen that routes each link it intercepts. Matching links
 * go to LinkOpener, all other links reload in the same view, and the fragment's loading bar shows
 * from page start to page finish.
 */
package au.com.welvavan.evie.screens;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.com.welvavan.evie.Models.LinkOpener;

// intercepts twitter, play store and sign-up urls and opens them outside the web view
class ExternalLinkClient extends WebViewClient {
	
	final SocialMediaFragment fragment;
	
	ExternalLinkClient(SocialMediaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		Log.i("WELVAVAN", "Url:"+url);
		
        if (url.startsWith("twitter://") || 
        	url.contains("play.google") ||
        	url.contains("signup?") ||
        	url.contains("new?")
        	) {
        	// When the fragment has Twitter, its twitterPath is opened and the matched url itself
        	// is not used.
        	if (fragment.hasTwitter) {
        		LinkOpener.openTwitter(fragment.getActivity(), fragment.twitterPath);
        	} else {
        		LinkOpener.openUrl(fragment.getActivity(), url);
        	}
        }
        
        else {
        	view.loadUrl(url);
        }
        
        // Returning true tells the WebView the navigation is already handled, so it does not load
        // the url again.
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
