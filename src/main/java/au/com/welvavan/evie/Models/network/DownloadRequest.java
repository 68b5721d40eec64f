/*
 * Describes one file to fetch for a DownloadQueue: its name, an optional sub-directory and the
 * base URL it is appended to. start2 runs the fetch on a new thread, and deliverResult posts the
 * outcome back to the main thread for the owning queue.
 */
package au.com.welvavan.evie.Models.network;

import android.os.Handler;
import android.os.Looper;

public class DownloadRequest {

    public String fileName;
    public String subDir;
    public String baseUrl;
    public boolean paused = false;
    /**
     * When true, the runnable requests fileName plus ".gz" but saves it under the plain file name.
     */
    public boolean compressed = false;
    public DownloadQueue queue;

    public DownloadRequest(DownloadQueue queue, String fileName, String baseUrl) {
        this.queue = queue;
        this.fileName = fileName;
        this.baseUrl = baseUrl;
    }


    public DownloadRequest(DownloadQueue queue, String fileName, String subDir, String baseUrl) {
        this.queue = queue;
        this.fileName = fileName;
        this.subDir = subDir;
        this.baseUrl = baseUrl;
    }

    public void start2() {
        new Thread(new DownloadRunnable(this)).start();
    }

    final void deliverResult(final boolean success) {
        // A new Handler on the main looper is created per call, so the queue callback always runs
        // on the main thread, whatever thread finishes the download.
        new Handler(Looper.getMainLooper()).post(new DeliveryRunnable(this, success));
    }
}
