package au.com.welvavan.evie.Models;

import android.widget.ImageView;

class LoadRequest {
	final ImageLoader2 loader;
    public String url;
    public ImageView view;

    public LoadRequest(ImageLoader2 loader2, String url, ImageView imageView) {
		this.loader = loader2;
        this.url = url;
        this.view = imageView;
    }
}
