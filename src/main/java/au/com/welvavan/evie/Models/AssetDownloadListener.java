/*
 * Download queue that turns progress counts into status text on the loader and, once every queued
 * download completes, hands control back to ProjectLoader to finish loading.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.network.DownloadQueue;

class AssetDownloadListener extends DownloadQueue {
    final ProjectLoader manager;

    AssetDownloadListener(ProjectLoader projectLoader, Context context) {
        super(context);
        this.manager = projectLoader;
    }

    @Override
    public void onProgress(int appStore, int visibility) {
        // For example, onProgress(3, 10) shows "Downloaded 3 of 10".
        this.manager.loaderManager.onError(String.format("Downloaded %d of %d", Integer.valueOf(appStore), Integer.valueOf(visibility)));
    }

    @Override
    public void onAllComplete() {
        this.manager.clearAndFinish();
    }
}
