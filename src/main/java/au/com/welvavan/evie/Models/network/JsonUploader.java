package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.net.Uri;

import au.com.welvavan.evie.Models.BitmapUtils;

import com.c.a.a.ae;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUploader {

    private static com.c.a.a.a_2 client = new com.c.a.a.a_2();

    public static void postJsonWithFiles(Context context, String url, JSONObject json, com.c.a.a.g responseHandler) {

        ae params = new ae();

        Iterator<String> keys = json.keys();
        while(keys.hasNext()) {
            String key = keys.next();

            try {
                Object value = json.get(key);

                if (value instanceof Uri) {
                    try {
                        byte[] upload = BitmapUtils.compressToJpeg(context, (Uri) value, 1024, 1024, 0);
                        params.a(key, new ByteArrayInputStream(upload), key.concat(".jpg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (value instanceof String) {
                    params.b(key, (String) value);
                } else {
                    params.b(key, value.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        client.a(url, params, responseHandler);

    }



}
