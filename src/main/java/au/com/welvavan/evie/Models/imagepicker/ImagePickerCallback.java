/*
 * Receives picker results: a decoded bitmap after cropping, a file Uri for the picked image, or a
 * cancellation.
 */
package au.com.welvavan.evie.Models.imagepicker;

import android.graphics.Bitmap;
import android.net.Uri;

public interface ImagePickerCallback {
    void onBitmapPicked(Bitmap bitmap);

    void onImageUriPicked(Uri uri);

    void onImagePickCancelled();
}
