package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;

/**
 * Background loop that serves ImageLoader's request stack until interrupted.
 */
class LoaderWorker implements Runnable
{
	final ImageLoader loader;

	LoaderWorker(ImageLoader loader)
	{
		this.loader = loader;
	}

	public void run()
	{
		try
		{
			while (true)
			{
				// if we have nothing to do, then wait
				if (loader.requestQueue.requests.size() == 0)
				{
					synchronized (loader.requestQueue.requests)
					{
						// Woken by the notifyAll in ImageLoader.queueLoad.
						loader.requestQueue.requests.wait();
					}
				}

				// do we need to load an image?
				if (loader.requestQueue.requests.size() != 0)
				{
					// remove it from the queue
					ImageRequest request;

					synchronized (loader.requestQueue.requests)
					{
						request = loader.requestQueue.requests.pop();
					}

					Bitmap bitmap = loader.fetchBitmap(request.url);

					// cache it in memory
					loader.memoryCache.put(request.url, new SoftReference<Bitmap>(bitmap));

					// and on the UI thread, load it into the view
					String tag = (String)request.view.getTag();

					// unless the view has moved along to another image
					if (tag != null && tag.equals(request.url))
					{
						DisplayTask task = new DisplayTask(loader, bitmap, request.view);
						// The view's context must be an Activity, or this cast throws.
						Activity activity = (Activity) request.view.getContext();
						activity.runOnUiThread(task);
					}
				}

				// An interrupt while waiting throws InterruptedException, which also ends the
				// loop.
				if (Thread.interrupted())
				{
					break;
				}
			}
		}
		catch (InterruptedException e)
		{
			Log.i("Interrupted Exception", e.getMessage());
		}
	}
}
