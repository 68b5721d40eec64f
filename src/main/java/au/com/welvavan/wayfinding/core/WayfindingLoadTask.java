/*
 * Fetches and parses the wayfinding script for one id on a background thread, then publishes the
 * result. doInBackground uses the copy in the project's cache folder, downloading it first when it
 * is absent, and passes the UTF-8 text to WayfindingCache.parse. onPostExecute runs on the main
 * thread, installs a non-null result as the shared WayfindingCache instance, and then tells the
 * listener whether loading succeeded.
 */
package au.com.welvavan.wayfinding.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class WayfindingLoadTask extends AsyncTask<Void, Void, WayfindingCache> {

    private final Context context;
    private final WayfindingListener listener;
    private final String wayfindingId;

    WayfindingLoadTask(Context context, WayfindingListener listener, String wayfindingId) {
        // Keeping only the application context stops the task from holding the caller's activity
        // while it runs.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.wayfindingId = wayfindingId;
    }

    @Override
    protected WayfindingCache doInBackground(Void... params) {
        try {
            String projectId = AppConfig.getInstance(context).projectId;
            File file = new File(AppUtils.getCacheDirectory(context), projectId + "/floorplan/" + wayfindingId + ".js");
            // An existing file is reused without asking the server, so each id is fetched at most
            // once while the cache keeps it.
            if (!file.exists()) {
                download(ApiUrls.assetsBase + "projects/" + projectId + "/wayfinding/" + wayfindingId + ".js", file);
            }
            return WayfindingCache.parse(new String(read(new FileInputStream(file)), "UTF-8"));
        } catch (Exception ex) {
            Log.i("WELVAVAN", "WayfindingLoadTask: " + ex.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(WayfindingCache cache) {
        // On failure the previously installed instance, if any, stays in place.
        if (cache != null) {
            WayfindingCache.setInstance(cache);
        }
        listener.onWayfindingLoaded(cache != null);
    }

    private static void download(String address, File target) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            // Any status other than 200 throws before the file is created, so no file is left for
            // a later run to reuse.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + address);
            }
            byte[] data = read(connection.getInputStream());
            target.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
