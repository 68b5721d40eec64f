/*
 * Rotates a bitmap by a caller-supplied angle plus any rotation recorded in the image file's EXIF
 * orientation tag, returning the original bitmap when the total is a whole turn.
 */
package au.com.welvavan.evie.Models;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

public class ExifRotator {

    public static Bitmap rotateByExif(String path, Bitmap bitmap, int rotation) {
        if (bitmap == null) {
            return null;
        }
        int degrees = rotation;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Orientations other than the three plain rotations, such as mirrored ones, add
            // nothing.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees += 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees += 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees += 270;
                    break;
            }
        } catch (Exception e) {
            // no EXIF data
        }
        // Brings the sum into 0 to 359 even when negative: -90 gives 270 and 450 gives 90.
        degrees = ((degrees % 360) + 360) % 360;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            // The input is freed once a rotated copy exists, so callers must use only the returned
            // bitmap.
            bitmap.recycle();
        }
        return rotated;
    }
}
