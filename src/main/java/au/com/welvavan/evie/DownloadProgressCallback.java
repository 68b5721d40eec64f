/*
 * Reports download queue progress in the loader's loading text and shows the portal once the queue
 * reports that all items are complete.
 */
package au.com.welvavan.evie;

import android.content.Context;

import java.util.Locale;
import au.com.welvavan.evie.Models.network.DownloadQueue;

class DownloadProgressCallback extends DownloadQueue {
    final Loader loader;

    DownloadProgressCallback(Loader loader, Context context) {
        super(context);
        this.loader = loader;
    }

    @Override
    public void onProgress(int processed, int total) {
        // With 3 of 10 done this shows "Downloaded 3 of 10"; Locale.ENGLISH keeps the number
        // format fixed whatever the device locale.
        loader.setLoadingText(String.format(Locale.ENGLISH, "Downloaded %d of %d", processed, total));
    }

    @Override
    public void onAllComplete() {
        loader.showPortal();
    }
}
