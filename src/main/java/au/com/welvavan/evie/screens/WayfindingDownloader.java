/*
 * Download queue for missing map level images. It shows "Downloading current of total" as the host
 * BaseActivity's loading text, and once all queued files complete it hides the fragment's loading
 * state.
 */
package au.com.welvavan.evie.screens;

import android.content.Context;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.network.DownloadQueue;

class WayfindingDownloader extends DownloadQueue {

    final WayfindingSelectorFragment owner;

    WayfindingDownloader(WayfindingSelectorFragment owner, Context context) {
        super(context);

        this.owner = owner;
    }

    @Override
    public void onProgress(int current, int total) {

        ((BaseActivity)owner.getActivity()).setLoadingText(String.format("Downloading %d of %d", current, total));
    }

    @Override
    public void onAllComplete() {

        owner.hideLoading();
    }
}
