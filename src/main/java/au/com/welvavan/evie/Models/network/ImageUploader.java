/*
 * Uploads images as multipart POST requests through one shared static asynchronous HTTP client.
 * uploadProfileImage encodes a bitmap as PNG together with the profile and project ids.
 * uploadImage reads an image from a content Uri, re-encodes it as JPEG within the given limits
 * through BitmapUtils, and adds it to caller-supplied parameters. Both pass the result to the
 * caller's response handler, and a failure while preparing the request is reported as onFailure
 * with status 500 on the calling thread.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import au.com.welvavan.evie.Models.BitmapUtils;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageUploader {

    /**
     * Shared by every call, so all uploads from this class use the same client.
     */
    private static com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

    public static void uploadProfileImage(final String uri, Bitmap bitmap, String projectId, String profileId, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        try {
            RequestParams params = new RequestParams();
            params.put("profileId", profileId);
            params.put("projectId", projectId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
            byte[] b = baos.toByteArray();
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            params.put("file", bais, "profile.png");

            // The bitmap is recycled as soon as its bytes are captured, so callers must not use it
            // after this call.
            bitmap.recycle();
            client.post(uri, params, responseHandler);
        } catch (Exception e) {
            // Recycled on the failure path as well, which again leaves the caller's bitmap
            // unusable.
            bitmap.recycle();
            // Reported synchronously with an empty header array and empty body, so handlers can't
            // tell this from a real server 500 by status alone.
            responseHandler.onFailure(500, new cz.msebera.android.httpclient.Header[0], new byte[0], e);
        }
    }


    public static void uploadImage(Context context, final String uri, Uri data, RequestParams params, int maxSize, float maxWidth, float maxHeight, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
        try {
            System.gc();
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Decoding bounds only reads the image's dimensions into o without allocating its
            // pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data), null, o);

            boolean doBitmapAdjust = false;
            if (maxWidth > 0 && maxHeight > 0) {
                if (o.outHeight > maxWidth || o.outWidth > maxHeight) {
                    doBitmapAdjust = true;
                }
            }
            // The caller's limits are passed straight to BitmapUtils, which produces the bytes
            // that are uploaded.
            byte[] upload = BitmapUtils.compressToJpeg(context, data, maxWidth, maxHeight, maxSize);
            params.put("file", new ByteArrayInputStream(upload), "upload.jpg");

            client.post(uri, params, responseHandler);


        } catch (Exception e) {
            responseHandler.onFailure(500, new cz.msebera.android.httpclient.Header[0], new byte[0], e);
        }
    }
}
