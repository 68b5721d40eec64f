/*
 * Background loop that takes the newest pending request, downloads and caches its bitmap, and
 * posts it to the UI thread when the view still wants that URL.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;

class UrlLoaderWorker implements Runnable {
	final UrlImageLoader loader;
	
    UrlLoaderWorker(UrlImageLoader imageLoader) {
		this.loader  = imageLoader;
	}

	public void run() {
        try {
            while (true) {
				
                // Sleeps on the stack's monitor until queueLoad pushes and notifies; size is
                // checked again since the stack may still be empty.
                if (loader.requestQueue.requests.size() == 0) {
                    synchronized (loader.requestQueue.requests) {
						loader.requestQueue.requests.wait();
                    }
                }
				
                if (loader.requestQueue.requests.size() != 0) {
					
                    LoadRequest p;
					
                    synchronized (loader.requestQueue.requests) {
						p = loader.requestQueue.requests.pop();
                    }

                    Bitmap bmp = loader.downloadBitmap(p.url);

					loader.bitmapCache.put(p.url, new SoftReference<Bitmap>(bmp));
					
                    // A view rebound to another URL meanwhile has a different tag, so the bitmap
                    // is cached but not shown.
                    String tag = (String) p.view.getTag();
                    if (tag != null && tag.equals(p.url)) {

                        BitmapDisplayTask b = new BitmapDisplayTask(loader, bmp, p.view);

                        // The view's context must be an Activity to reach its UI thread.
                        Activity a = (Activity) p.view.getContext();
						
                        a.runOnUiThread(b);
                    }
                }
                // Interrupting the thread ends the loop, here or through wait's exception.
                if (Thread.interrupted()) break;
            }
        } catch (InterruptedException e) {
			Log.i("Interrupted Exception", e.getMessage());
        }
    }
}
