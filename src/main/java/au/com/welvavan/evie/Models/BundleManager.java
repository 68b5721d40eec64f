/*
 * Works out which asset bundle zips the current project needs and downloads only those not already
 * on disk. downloadBundles gathers BundleItems from page template layouts and from module settings
 * of three templates. downloadMissing then filters them and hands the rest to a BundleDownloader,
 * which unpacks them when its queue completes. All paths resolve under the cache directory per
 * project id, so the context must be set through getInstance before use.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Models.network.DownloadQueue;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BundleManager {
    /**
     * Single shared instance; getInstance replaces its context on every call, so the most recent
     * caller's context is the one used.
     */
    public static BundleManager instance;
    Context context;
    final String bundleDirName = "bundles";

    public BundleManager() {

    }

    public static synchronized BundleManager getInstance(Context context) {
        if (instance == null) {
            instance = new BundleManager();
        }

        instance.context = context;

        return instance;
    }

    public void downloadBundles() {
        List<BundleItem> bundles = new ArrayList<>();

        bundles.addAll(collectSharedBundles());
        // Each call pairs a template id with the value type that holds the bundle file name for
        // its modules; wayfinding bundles come from a project-specific URL instead of the common
        // bundles path.
        bundles.addAll(collectBundles(451, 8, String.format(Locale.ENGLISH, "%s%s", ApiUrls.assetsBase, "bundles/")));
        bundles.addAll(collectBundles(710, 2, String.format(Locale.ENGLISH, "%s%s", ApiUrls.assetsBase, "bundles/")));
        bundles.addAll(collectBundles(711, 10, String.format(Locale.ENGLISH, "%sprojects/%s/wayfinding/", ApiUrls.assetsBase, AppConfig.getInstance(context).projectId)));

        downloadMissing(bundles);

    }

    public boolean downloadMissing(List<BundleItem> bundles){
        // The downloader reads this same list after all downloads complete, so every enqueued item
        // must be added to it.
        ArrayList downloads = new ArrayList();

        DownloadQueue filesDownloader = new BundleDownloader(this, context, downloads);

        for (BundleItem bundle : bundles) {

            if(TextUtils.isEmpty(bundle.fileName)) {
                continue;
            }

            String dirName;

            // Normalises names: "maps" gives dirName "maps" and fileName "maps.zip"; "maps.zip"
            // gives dirName "maps".
            if(!bundle.fileName.endsWith(".zip")) {
                dirName = bundle.fileName;
                bundle.fileName = String.format(Locale.ENGLISH, "%s.zip", bundle.fileName);
            } else {
                dirName = bundle.fileName.replace(".zip", "");
            }

            File zipFile = new File(getBundleDir(), bundle.fileName);
            File dir = new File(getBundleDir(), dirName);

            AppLog.log("Checking: " + zipFile.toString());

            // Skipping needs both the zip and its extracted folder; a zip whose folder is gone is
            // downloaded again.
            if(zipFile.exists() && dir.exists()) {
                AppLog.log("File Exists");
                continue;
            } else {
                AppLog.log("Doesn't Exist");
            }

            downloads.add(bundle);
            filesDownloader.enqueueInSubDir(bundle.url, bundle.fileName, String.format("%s/%s", AppConfig.getInstance(context).projectId, bundleDirName));
        }

        // Started even with nothing queued; the return value tells the caller whether anything is
        // being fetched.
        filesDownloader.start();

        return downloads.size() > 0;
    }

    private List<BundleItem> collectSharedBundles() {
        List<BundleItem> files = new ArrayList<>();

        ArrayList<Integer> templateIds = ModuleQueries.getAllTemplateIds(context);

        String baseUrl = String.format(Locale.ENGLISH, "%s%s", ApiUrls.assetsBase, "bundles/");

        for (int id : templateIds) {
            PageTemplate template = PageLauncher.loadLayout(context, id);

            if(template == null) {
                continue;
            }

            if(!TextUtils.isEmpty(template.bundle)) {
                // The template id becomes the item's category, so BundleDownloader's category
                // checks compare against template ids.
                files.add(new BundleItem(this, id, template.bundle, baseUrl));
            }
        }

        return files;
    }

    private List<BundleItem> collectBundles(int templateId, int valueType, String baseUrl) {
        List<BundleItem> bundles = new ArrayList<>();

        List<Integer> moduleIds = ModuleQueries.getModuleIdsForTemplate(context, templateId);

        for(int moduleId : moduleIds) {
            String filename = AppConfig.getInstance(context).getStringValue(templateId, moduleId,  valueType);

            if(TextUtils.isEmpty(filename)) {
                continue;
            }

            BundleItem fileItem = new BundleItem(this, templateId, filename, baseUrl );

            bundles.add(fileItem);
        }

        return bundles;
    }

    final String getSharedDir() {
        return resolvePath("bundles/shared");
    }

    final String getBundleDir() { return resolvePath(bundleDirName); }

    String resolvePath(String subPath) {
        // Example: subPath "floorplan" gives <cacheDir>/<projectId>/floorplan.
        return String.format("%s/%s/%s", AppUtils.getCacheDirectory(context).getPath(), AppConfig.getInstance(context).projectId, subPath);
    }
}
