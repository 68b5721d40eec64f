/*
 * Holds one pending load: the URL to fetch and the view meant to show it.
 */
package au.com.welvavan.evie.Models;

import android.widget.ImageView;

class ImageRequest
{
	final ImageLoader loader;

	public String url;
	public ImageView view;

	public ImageRequest(ImageLoader loader, String url, ImageView view)
	{
		this.loader = loader;
		this.url = url;
		this.view = view;
	}
}
