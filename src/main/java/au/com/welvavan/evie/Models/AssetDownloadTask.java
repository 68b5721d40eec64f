/*
 * Resource sync step that runs before asset downloads; when it finishes, it either starts the
 * pending download queue or finishes loading directly.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.network.DownloadQueue;

class AssetDownloadTask extends ResourceSyncTask {
    final ProjectLoader manager;
    final DownloadQueue listener;

    AssetDownloadTask(ProjectLoader manager, Context context, DownloadQueue downloadQueue, int i, DownloadQueue listenerQueue) {
        super(context, downloadQueue,i);
        this.manager = manager;
        this.listener = listenerQueue;
    }

    @Override
    protected void onSyncFinished() {
        // Both branches end in clearAndFinish: through the queue's onAllComplete when items are
        // pending, or right here when none are.
        if (this.listener.pendingCount() > 0) {
            this.listener.start();
        } else {
            this.manager.clearAndFinish();
        }
    }
}
