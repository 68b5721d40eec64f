/*
 * Runs a batch of file downloads with at most maxParallel running at a time. Callers enqueue
 * requests, then call start, which records the start time and batch size, reports zero progress
 * and launches the first requests. Each finished request arrives back through onDownloadComplete
 * on the main thread, which updates the counters, reports progress, and either starts more
 * requests or, once nothing is pending or active, logs the elapsed time and calls onAllComplete.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.SystemClock;

import au.com.welvavan.evie.Models.AppLog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

public abstract class DownloadQueue {

    /**
     * A stack, so requests are launched last-in first-out: the most recently enqueued file is
     * downloaded first.
     */
    private Stack<DownloadRequest> pending;
    private ArrayList<DownloadRequest> active;
    private Context context;
    private long startTime;
    /**
     * Captured in start, so requests enqueued afterwards still run but are not counted in total.
     */
    private int total;
    private int completed = 0;

    /**
     * Public and read on each startNext, so changing it affects only requests launched after the
     * change.
     */
    public int maxParallel = 4;

    public DownloadQueue(Context context) {
        this.context = context;
        pending = new Stack<>();
        active = new ArrayList<>();
    }

    public int pendingCount() {
        return pending.size();
    }

    public void enqueue(String fromUrl, String fileName) {
        DownloadRequest q = new DownloadRequest(this, fileName, fromUrl);
        pending.add(q);
    }

    public void enqueueInSubDir(String fromUrl, String fileName, String dirName) {
        DownloadRequest q = new DownloadRequest(this, fileName, dirName, fromUrl);
        pending.add(q);
    }

    public void enqueueCompressed(String fromUrl, String fileName) {
        DownloadRequest q = new DownloadRequest(this, fileName, fromUrl);
        q.compressed = true;
        pending.add(q);
    }

    public Context getContext() {
        return context;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        total = pending.size();
        onProgress(completed, total);
        startNext();
    }

    public void startNext() {
        // Fills the free slots; with maxParallel 4 and 10 pending, the first call starts 4 and
        // each completion starts one more.
        while (active.size() < maxParallel && pending.size() > 0) {
            DownloadRequest q = pending.pop();
            q.start2();
            active.add(q);
        }
    }

    public void onDownloadComplete(DownloadRequest request, boolean success) {
        // Counts failures as well, so progress reaches total even when some downloads fail.
        completed = completed + 1;
        active.remove(request);
        onProgress(completed, total);

        if (!success) {
            AppLog.logFormatted("Error downloading %s", request.fileName);
        }

        // The batch ends only when both collections are empty; a failed request does not stop the
        // rest.
        if (pending.size() == 0 && active.size() == 0) {
            long exeTimeInMs = SystemClock.elapsedRealtime() - startTime;
            float seconds = exeTimeInMs/1000f;
            AppLog.logMessage(String.format(Locale.ENGLISH, "Downloaded in %.2f Seconds", seconds));
            onAllComplete();
            return;
        }
        startNext();
    }

    public abstract void onProgress(int completed, int total);
    public abstract void onAllComplete();
}
