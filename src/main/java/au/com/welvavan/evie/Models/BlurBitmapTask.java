/*
 * Blurs an image on a background thread and shows the result in an ImageView. The image is either
 * a bitmap handed in or one fetched through Picasso from the base URL joined to the file name. The
 * blurred bitmap is set only if the view still exists.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

public class BlurBitmapTask extends AsyncTask<Void, Void, Bitmap> {

    /**
     * Held weakly so a pending task does not keep a closed screen's view in memory.
     */
    private final WeakReference<ImageView> target;
    private final String address;
    private Bitmap source;
    private final boolean recycle;

    public BlurBitmapTask(Context context, String baseUrl, String fileName, ImageView target, boolean recycle) {
        this.target = new WeakReference<>(target);
        // A null base URL leaves just the file name as the address.
        this.address = (baseUrl == null ? "" : baseUrl) + fileName;
        this.recycle = recycle;
    }

    public BlurBitmapTask(Context context, ImageView target, Bitmap source, boolean recycle) {
        this.target = new WeakReference<>(target);
        this.address = null;
        this.source = source;
        this.recycle = recycle;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            Bitmap image = source;
            if (image == null && address != null) {
                // Picasso's synchronous get blocks, which is why the fetch happens here off the
                // main thread.
                image = Picasso.get().load(address).get();
            }
            if (image == null) {
                return null;
            }
            Bitmap blurred = BlurTransformation.blur(image);
            // With recycle set, the input bitmap, including one passed in by the caller, is freed
            // after blurring and must not be reused.
            if (recycle) {
                image.recycle();
            }
            return blurred;
        } catch (Exception ex) {
            Log.i("WELVAVAN", "BlurBitmapTask: " + ex.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        ImageView view = target.get();
        if (result != null && view != null) {
            view.setImageBitmap(result);
        }
    }
}
