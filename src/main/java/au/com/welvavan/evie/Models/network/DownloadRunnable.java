/*
 * Performs one DownloadRequest on a worker thread and reports success or failure exactly once
 * through deliverResult. It tries three sources in order: a file already at the destination in the
 * cache directory, a bundled asset of the same name, and finally an HTTP GET of baseUrl plus
 * fileName. HTTP downloads are streamed into a temporary file and then renamed into place, so a
 * partly written file never sits at the final path.
 */
package au.com.welvavan.evie.Models.network;

import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class DownloadRunnable implements Runnable
{
    final DownloadRequest request;

    DownloadRunnable(DownloadRequest request)
    {
        this.request = request;
    }

    @Override
    public void run()
    {
        try
        {
            File dir = AppUtils.getCacheDirectory(request.queue.getContext());

            File destination = null;
            if (request.subDir != null) {
                // With a sub-directory, the destination is cacheDir/subDir/fileName; otherwise it
                // is cacheDir/fileName.
                destination = new File(dir + "/" + request.subDir, request.fileName);
            } else {
                destination = new File(dir, request.fileName);
            }

            // An existing file counts as done, so cached files are never refreshed here.
            if (destination.exists()) {
                request.deliverResult(true);
                return;
            }

            if (AppUtils.copyAssetToPath(request.queue.getContext(), request.fileName, destination.toString())) {
                AppLog.logFormat("Copied from local assets: %s to %s", request.fileName, destination.toString());
                request.deliverResult(true);
                return;
            }

            AppLog.logFormatted("Starting download of %s%s", request.baseUrl, request.fileName);


            // The thread id in the temp name keeps parallel workers from writing to the same temp
            // file when two requests share a file name.
            String tempName = "temp_" + Thread.currentThread().getId() + "_" + request.fileName;
            File tempFile = new File(dir, tempName);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            String httpUrl;
            if (request.compressed) {
                // The URL gets a ".gz" suffix, but the bytes are written as received.
                httpUrl = request.baseUrl + request.fileName + ".gz";
            } else {
                httpUrl = request.baseUrl + request.fileName;
            }

            URL url = new URL(httpUrl);

            OkHttpClient client = new OkHttpClient();

            Request req = new Request.Builder().url(url).build();

            Response resp = client.newCall(req).execute();
            int responseCode = resp.code();

            // Any status other than 200, including other 2xx codes and redirects returned as such,
            // reports failure without writing a file.
            if (responseCode != 200) {
                request.deliverResult(false);
                return;
            }

            InputStream input = resp.body().byteStream();

            // download the file
            input = new BufferedInputStream(input);
            OutputStream output = new FileOutputStream(tempFile);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            if (!TextUtils.isEmpty(request.subDir)) {
                File finalFile = new File(dir + "/" + request.subDir, request.fileName);
                // mkdirs creates the sub-directory chain but also a directory at the final path
                // itself, which delete then removes so the rename can put the file there.
                finalFile.mkdirs();
                finalFile.delete();
                boolean success = tempFile.renameTo(finalFile);
                request.deliverResult(success);
                return;
            }

            // The temp file sits in the cache root and is renamed straight to destination; a
            // failed rename reports false and leaves the temp file behind.
            request.deliverResult(tempFile.renameTo(destination));
            return;

        }
        catch (Exception e)
        {
            AppLog.logMessage(e.getMessage());

            // Any exception, including a bad URL or an I/O error, ends in a failure report, so the
            // queue always hears back.
            request.deliverResult(false);

            return;
        }
    }
}
