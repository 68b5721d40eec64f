/*
 * Shows images from URLs in ImageViews, keeping decoded bitmaps in a soft-reference cache keyed by
 * URL. Cache hits are set at once; misses go onto a request stack that one background
 * UrlLoaderWorker thread drains newest first, posting results back to the UI thread.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class UrlImageLoader {
    public boolean fadeIn = true;
    HashMap<String, SoftReference<Bitmap>> bitmapCache;
    RequestStack requestQueue;
    private Thread loaderThread;

    public UrlImageLoader(Context context) {
        bitmapCache = new HashMap<>();
        requestQueue = new RequestStack(this);
        // The worker thread is created here but started only by the first queued load.
        loaderThread = new Thread(new UrlLoaderWorker(this));
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
    }

    public void displayImage(String url, ImageView imageView) {

        if(url == null || url.length() == 0) {
            return;
        }

        if (bitmapCache.containsKey(url)) {
            // The reference may have been cleared by the garbage collector or hold a null from a
            // failed download, and either case queues a fresh load.
            Bitmap bitmap = bitmapCache.get(url).get();

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                queueLoad(url, imageView);
            }
        } else {
            queueLoad(url, imageView);
        }
    }

    private void queueLoad(String url, ImageView imageView) {
        // The tag records the URL this view now wants; the worker shows a result only while the
        // tag still matches, and older pending requests for the view are dropped.
        imageView.setTag(url);
        requestQueue.cancelRequests(imageView);
        LoadRequest p = new LoadRequest(this, url, imageView);

        synchronized (requestQueue.requests) {
            requestQueue.requests.push(p);
            requestQueue.requests.notifyAll();
        }

        if (loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        }

    }

    public Bitmap downloadBitmap(String url) {

        // Download the requested image
        Bitmap bitmap = null;
        try {
            URL urllink = new URL(url);
            URLConnection connection = urllink.openConnection();
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            // Returns null when connecting, reading or decoding fails; the error is only logged.
            bitmap = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            Log.i("APPLOG", "getBitmap: " + e.getMessage());
        }
        return bitmap;
    }
}
