/*
 * Posted to the UI thread by the loader worker to show a downloaded bitmap, picking one of two
 * ImageLoader helpers by the loader's fadeIn flag; a null bitmap changes nothing.
 */
package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BitmapDisplayTask implements Runnable {
	final UrlImageLoader loader;
	Bitmap bitmap;
	ImageView view;

    public BitmapDisplayTask(UrlImageLoader imageLoader, Bitmap bitmap, ImageView imageView) {
		this.loader = imageLoader;
        this.bitmap = bitmap;
        this.view = imageView;
    }
	
	public void run() {
        if (bitmap != null) {
			if(loader.fadeIn) {
				ImageLoader.setBitmapFaded(view, bitmap);
			} else {
				ImageLoader.fadeInBitmap(view, bitmap);
			}
        }
    }
}
