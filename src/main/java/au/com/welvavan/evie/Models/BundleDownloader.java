/*
 * Unpacks newly downloaded bundle zips once the whole download queue finishes. It reads the same
 * downloads list BundleManager filled while enqueueing, so it handles exactly the queued items.
 * Each zip is extracted from the bundle directory into a folder chosen by its category, after
 * which floorplans may be exported and all bundles are rendered.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Floorplans.FloorplanExporter;
import au.com.welvavan.evie.Models.network.DownloadQueue;
import au.com.welvavan.evie.Models.bundle.BundleService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class BundleDownloader extends DownloadQueue {
    final ArrayList downloads;
    final BundleManager manager;

    BundleDownloader(BundleManager manager, Context context, ArrayList downloads) {
        super(context);
        this.manager = manager;
        this.downloads = downloads;
    }

    @Override
    public void onProgress(int completecount, int overallcount) {

    }

    @Override
    public void onAllComplete() {
        AppLog.log("All downloads completed");

        Iterator<BundleItem> iterator = this.downloads.iterator();

        while (iterator.hasNext()) {
            BundleItem bundle = iterator.next();

            try {
                AppLog.log("Processing download: " + bundle.fileName);

                // Default target drops ".zip": with the bundle dir at <cache>/<projectId>/bundles,
                // "maps.zip" unpacks into <cache>/<projectId>/bundles/maps.
                String dirPath = String.format("%s/%s", manager.getBundleDir(), bundle.fileName.replace(".zip",""));

                // Category 1 still gets its own empty folder, but its contents go into the shared
                // directory.
                if(bundle.category == 1) {
                    AppLog.logFormat("Creating dir: %s", dirPath.toString());
                    File dir = new File(dirPath);
                    dir.mkdir();
                    dirPath = manager.getSharedDir();
                } else if( bundle.category == 710 || bundle.category == 711) {
                    dirPath = String.format("%s/%s",manager.resolvePath("floorplan"),   bundle.fileName.replace(".zip",""));
                }

                AppUtils.unzip(new File(manager.getBundleDir(), bundle.fileName), new File(dirPath));

            } catch (Exception e) {
                AppLog.log("Bundle Downloads Complete: " + e.getMessage());
            }
        }

        if (AppConfig.getInstance(manager.context).hasFeatureFlag(8192))
            (new FloorplanExporter(manager.context)).export();

        BundleService bundleService = new BundleService(manager.context);
        bundleService.renderBundles();
    }
}
