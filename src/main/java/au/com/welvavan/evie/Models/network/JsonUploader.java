/*
 * Turns a JSONObject into multipart form fields and posts them with a shared asynchronous HTTP
 * client. Each key becomes one field: values that are Uri objects are re-encoded as JPEG files,
 * strings are sent as they are, and any other value is sent as its toString text. A field that
 * fails to convert is skipped with a printed stack trace, and the request is still sent with the
 * remaining fields.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.net.Uri;

import au.com.welvavan.evie.Models.BitmapUtils;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUploader {

    private static com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

    public static void postJsonWithFiles(Context context, String url, JSONObject json, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {

        RequestParams params = new RequestParams();

        Iterator<String> keys = json.keys();
        while(keys.hasNext()) {
            String key = keys.next();

            try {
                Object value = json.get(key);

                // Only works when the caller put a Uri object into the JSONObject directly; a URI
                // held as text falls through to the string branch.
                if (value instanceof Uri) {
                    try {
                        // Images are limited to 1024 by 1024; the upload file name is the key plus
                        // ".jpg", so a key "photo" sends "photo.jpg".
                        byte[] upload = BitmapUtils.compressToJpeg(context, (Uri) value, 1024, 1024, 0);
                        params.put(key, new ByteArrayInputStream(upload), key.concat(".jpg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (value instanceof String) {
                    params.add(key, (String) value);
                } else {
                    // Numbers, booleans and nested JSON are sent as their text form, so 5 becomes
                    // "5".
                    params.add(key, value.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        client.post(url, params, responseHandler);

    }



}
