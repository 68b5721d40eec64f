/*
 * Downloads an image into the cache directory and shows it in an ImageView. The network bytes are
 * saved under fileName in the cache, replacing any earlier copy, and then decoded from that file,
 * so a successful load also leaves a cached copy. The decoded bitmap goes back to the main thread,
 * where showBitmap picks one of two ImageLoader display calls depending on animate. Any failure
 * yields null, and nothing is shown.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private String baseUrl;
    private String fileName;
    private ImageView imageView;
    private File cacheDir;
    /**
     * Only the first constructor sets it; the base-URL constructor leaves it false.
     */
    private boolean animate;

    @Override
    protected Bitmap doInBackground(Void... args) {
        return downloadBitmap(args);
    }

    protected Bitmap downloadBitmap(Void... args) {
        try {
            File destination = new File(this.cacheDir, fileName);

            String urlName = this.baseUrl + fileName;

            URL url = new URL(urlName);
            URLConnection conection = url.openConnection();

            // Buffering matters here because the loop below reads one byte per call.
            InputStream input = new BufferedInputStream(conection.getInputStream());
            FileOutputStream output = new FileOutputStream(destination);

            int data;

            try {
                while ((data = input.read()) != -1) {
                    output.write(data);
                }
                input.close();
                output.flush();
                output.close();
            } catch (IOException e) {
                // A read or write error is only logged; decoding still runs on whatever part of
                // the file was written.
                Log.i("APP_LOG", e.getMessage());
            }

            // Returns null when the file can't be decoded, which showBitmap treats as nothing to
            // show.
            Bitmap bm = BitmapFactory.decodeFile(destination.getPath());

            return bm;
        } catch (Exception e) {
            Log.i("APP_LOG", "getBitmap: " + e.getMessage());
            return null;
        }

    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    protected void showBitmap(Bitmap bitmap) {
        // Skipped when either the bitmap or the view is missing, so a failed load leaves the view
        // unchanged.
        if (bitmap != null && imageView != null) {
            // When true, setBitmapFaded is used; when false, fadeInBitmap.
            if (animate) {
                ImageLoader.setBitmapFaded(imageView, bitmap);
            } else {
                ImageLoader.fadeInBitmap(imageView, bitmap);
            }
        }
    }

    public ImageLoadTask(Context context, ImageView imageView, String fileName, boolean animate) {
        this.imageView = imageView;
        this.fileName = fileName;
        this.animate = animate;
        // This constructor always loads from the images URL; the other one takes the base URL from
        // the caller.
        this.baseUrl = ApiUrls.imagesUrl;
        this.cacheDir = AppUtils.getCacheDirectory(context);
    }

    public ImageLoadTask(Context context, ImageView imageView, String fileName, String baseUrl) {
        this.imageView = imageView;
        this.fileName = fileName;
        this.baseUrl = baseUrl;
        this.cacheDir = AppUtils.getCacheDirectory(context);
    }
}
