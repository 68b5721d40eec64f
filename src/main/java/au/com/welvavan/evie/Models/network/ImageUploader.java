package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import au.com.welvavan.evie.Models.BitmapUtils;

import com.c.a.a.ae;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageUploader {

    private static com.c.a.a.a_2 client = new com.c.a.a.a_2();

    public static void uploadProfileImage(final String uri, Bitmap bitmap, String projectId, String profileId, com.c.a.a.g responseHandler) {

        try {
            ae params = new ae();
            params.a("profileId", profileId);
            params.a("projectId", projectId);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
            byte[] b = baos.toByteArray();
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            params.a("file", bais, "profile.png");

            bitmap.recycle();
            client.a(uri, params, responseHandler);
        } catch (Exception e) {
            bitmap.recycle();
            responseHandler.a(500, new a.a.a.a.e_2[0], new byte[0], e);
        }
    }


    public static void uploadImage(Context context, final String uri, Uri data, ae params, int maxSize, float maxWidth, float maxHeight, com.c.a.a.g responseHandler) {
        try {
            System.gc();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(context.getContentResolver().openInputStream(data), null, o);

            boolean doBitmapAdjust = false;
            if (maxWidth > 0 && maxHeight > 0) {
                if (o.outHeight > maxWidth || o.outWidth > maxHeight) {
                    doBitmapAdjust = true;
                }
            }
            byte[] upload = BitmapUtils.compressToJpeg(context, data, maxWidth, maxHeight, maxSize);
            params.a("file", new ByteArrayInputStream(upload), "upload.jpg");

            client.a(uri, params, responseHandler);


        } catch (Exception e) {
            responseHandler.a(500, new a.a.a.a.e_2[0], new byte[0], e);
        }
    }
}
