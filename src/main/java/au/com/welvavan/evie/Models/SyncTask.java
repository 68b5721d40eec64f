/*
 * Resource sync over the modules to update; when it finishes, it starts the queue if items are
 * pending and otherwise goes straight to the content update.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.network.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;

class SyncTask extends ResourceSyncTask {
    final ArrayList items;
    final ProjectLoader manager;
    final DownloadQueue listener;
    final HashMap params;

    SyncTask(ProjectLoader projectLoader, Context context, DownloadQueue downloadQueue, ArrayList modules, int i, DownloadQueue listenerQueue, ArrayList syncItems, HashMap paramsMap) {
        super(context, downloadQueue, modules,i);
        this.manager = projectLoader;
        this.listener = listenerQueue;
        this.items = syncItems;
        this.params = paramsMap;
    }

    @Override
    protected void onSyncFinished() {
        // Both branches reach runSyncTask: here when nothing is pending, or through the queue's
        // onAllComplete once it drains.
        if (this.listener.pendingCount() > 0) {
            this.listener.start();
        } else {
            this.manager.runSyncTask(this.items , this.params);
        }
    }
}
