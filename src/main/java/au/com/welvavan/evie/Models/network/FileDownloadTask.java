/*
 * Downloads one file from the images URL into the app cache while driving a progress view. The
 * file name passed to execute is used for both the URL and the saved name. onPreExecute shows the
 * progress view, the background loop publishes a percentage after each chunk, and onPostExecute
 * hides the view and passes the outcome to onDownloadResult. The file is written under a "temp_"
 * name and only renamed to its real name when at least the advertised length was received.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Touched only from the main-thread callbacks, never from doInBackground.
     */
    ANProgressLoadingView progressView;
    Context context;

    public FileDownloadTask(Context context, ANProgressLoadingView progressView) {
        this.context = context;
        this.progressView = progressView;
    }

    protected Boolean doInBackground(String... fileNames) {
        try {
            File dir = AppUtils.getCacheDirectory(context);
            String tempName = "temp_" + fileNames[0];
            File tempFile = new File(dir, tempName);
            AppLog.logMessage(tempFile.getAbsolutePath());
            // Called for its side effect before the URL is built, as ApiUrls.imagesUrl is read
            // right after.
            AppConfig.getInstance(context);
            // query server to obtain file content length
            URL url = new URL(ApiUrls.imagesUrl + fileNames[0]);
            URLConnection conection = url.openConnection();
            conection.connect();
            // Taken from a first connection; the data itself is read from a second one opened by
            // openStream.
            long contentLength = conection.getContentLength();
            // download the file

            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            OutputStream output = new FileOutputStream(tempFile);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // A percentage of the advertised length: after 512 of 2048 bytes it publishes 25.
                publishProgress((int) (total * 100 / contentLength));
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            // A short read deletes the temp file and reports false; a complete one reports whether
            // the rename succeeded.
            if (total >= contentLength) {
                return tempFile.renameTo(new File(dir, fileNames[0]));
            } else {
                tempFile.delete();
                return false;
            }

        } catch (Exception e) {
            // Any exception falls through to the false result below.
            Log.i("APP_LOG", String.valueOf(e.getMessage()), e);
        }

        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressView.setRunning(true);
    }

    @Override
    protected void onProgressUpdate(Integer... percentage) {
        progressView.setCurrent(percentage[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        progressView.setRunning(false);

        // The result is unboxed here; doInBackground returns false on every failure path, never
        // null.
        onDownloadResult(result.booleanValue());
    }

    public abstract void onDownloadResult(boolean result);
}
