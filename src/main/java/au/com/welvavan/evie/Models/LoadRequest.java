/*
 * Pairs an image URL with the ImageView waiting for it, queued by UrlImageLoader and consumed by
 * UrlLoaderWorker.
 */
package au.com.welvavan.evie.Models;

import android.widget.ImageView;

class LoadRequest {
	final UrlImageLoader loader;
    public String url;
    public ImageView view;

    public LoadRequest(UrlImageLoader loader2, String url, ImageView imageView) {
		this.loader = loader2;
        this.url = url;
        this.view = imageView;
    }
}
