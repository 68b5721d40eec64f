/*
 * Runnable that LoaderWorker posts to the UI thread to put a fetched bitmap into its view,
 * cross-fading when the loader's crossFade flag is set and otherwise playing the fade-in
 * animation; a null bitmap leaves the view unchanged.
 */
package au.com.welvavan.evie.Models;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.widget.ImageView;

@TargetApi(11)
class DisplayTask implements Runnable
{
	Bitmap bitmap;
	ImageView imageView;
	final ImageLoader loader;

	public DisplayTask(ImageLoader loader, Bitmap bitmap, ImageView imageView)
	{
		this.loader = loader;
		this.bitmap = bitmap;
		this.imageView = imageView;
	}

	public void run()
	{
		if (bitmap != null)
		{
	        if (loader.crossFade)
	        {
				ImageLoader.setBitmapFaded(imageView, bitmap);
	        }
	        else
	        {
				ImageLoader.fadeInBitmap(imageView, bitmap);
	        }
		}
	}
}
