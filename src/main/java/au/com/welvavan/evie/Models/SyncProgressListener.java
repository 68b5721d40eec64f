/*
 * Download queue for module syncing. It reports progress as status text and, once all queued items
 * complete, starts the content update with the same modules and params.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.network.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;

class SyncProgressListener extends DownloadQueue {
    final ArrayList items;
    final ProjectLoader manager;
    final HashMap params;

    SyncProgressListener(ProjectLoader projectLoader, Context context, ArrayList modules, HashMap paramsMap) {
        super(context);
        this.manager = projectLoader;
        this.items = modules;
        this.params = paramsMap;
    }

    @Override
    public void onProgress(int appStore, int visibility) {
        // For example, onProgress(2, 5) shows "Syncing 2 of 5".
        this.manager.loaderManager.onError(String.format("Syncing %d of %d", Integer.valueOf(appStore), Integer.valueOf(visibility)));
    }

    @Override
    public void onAllComplete() {
        this.manager.runSyncTask(this.items, this.params);
    }
}
