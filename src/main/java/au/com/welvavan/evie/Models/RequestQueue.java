/*
 * Stack of pending image requests, shared with LoaderWorker, which waits on it and pops the
 * newest.
 */
package au.com.welvavan.evie.Models;

import android.widget.ImageView;

import java.util.Stack;

class RequestQueue
{
	Stack<ImageRequest> requests;
	final ImageLoader loader;

	RequestQueue(ImageLoader loader)
	{
		this.loader = loader;
		requests = new Stack<ImageRequest>();
	}

	public void removeRequestsFor(ImageView view)
	{
		// The index advances only when nothing is removed, because a removal shifts later items
		// down.
		for (int c = 0; c < requests.size(); )
		{
			if (requests.get(c).view == view)
			{
				requests.remove(c);
			}
			else
			{
				c++;
			}
		}
	}
}
