/*
 * Runs off the main thread to decide which resource files a project still needs, handing each one
 * to a shared DownloadQueue; the task itself only queues. The flags bitmask chooses the groups
 * checked, always in this order: value 2 for icons, images and listed asset files, value 1 for
 * layout .elf files and value 4 for library .eel files. The floorplan script is queued on every
 * run. The first parameter maps file names to expected MD5 values for layouts and libraries, and
 * when queuing ends onPostExecute calls the subclass's onSyncFinished on the main thread.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Models.network.DownloadQueue;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public abstract class ResourceSyncTask extends AsyncTask<HashMap<String, String>, Integer, Void> {

    private Context context;
    private DownloadQueue downloadQueue;
    private ArrayList<Module> libraries;
    /**
     * Example: flags 7 checks all three groups, flags 5 checks layouts and libraries only, and
     * flags 0 queues just the floorplan file.
     */
    private int flags;

    public ResourceSyncTask(Context context, DownloadQueue downloadQueue, ArrayList<Module> libraries, int flags) {
        this.downloadQueue = downloadQueue;
        this.context = context;
        this.flags = flags;
        this.libraries = libraries;
    }

    /**
     * Leaves libraries null, so the library group is skipped even when its flag bit is set.
     */
    public ResourceSyncTask(Context context, DownloadQueue downloadQueue, int flags) {
        this.downloadQueue = downloadQueue;
        this.context = context;
        this.flags = flags;
    }

    @Override
    protected Void doInBackground(HashMap<String, String>... params) {
        return queueDownloads(params);
    }

    protected Void queueDownloads(HashMap<String, String>... params) {

        // This is set only inside the image group, so the library group reads each GUID through
        // getModuleStringValue when value 2 is also in flags and through getResString otherwise.
        // Moving the library group before the image group would change which lookup is used.
        boolean isNewEncryptionAlgorithm = false;

        // params[0] is read on every run, so at least one map must be passed, even when only the
        // image group runs.
        HashMap<String, String> md5List = params[0];

        if((flags & 2) == 2) {

            AppConfig conf = AppConfig.getInstance(context);
            isNewEncryptionAlgorithm = true;

            //Images ----
            String bis = conf.getBaseUrl(true);
            String bi = conf.getBaseUrl(false);

            ArrayList<String> srcNames = ModuleQueries.getAllIconNames(context);
            // With build type 2, an extra icon name from AppConfig joins the list unless it is
            // empty.
            if(AppUtils.getIntPref(context, "KEY_BUILD_TYPE") == 2) {
                String partnerIconReference = conf.getStringValue(1, 1, 8);
                if(!TextUtils.isEmpty(partnerIconReference)) {
                    srcNames.add(partnerIconReference);
                }
            }

            for(String imageName : srcNames) {
                if(!ImageLoader.isImageAvailable(imageName, context)) {

                    //images prefixed with s_ use the alternate base url
                    if(imageName.substring(0, 2).equals("s_")) {
                        downloadQueue.enqueue(bis, imageName);
                        continue;
                    }

                    downloadQueue.enqueue(bi, imageName);
                }
            }

            //other required images
            ArrayList<String> otherImages = ModuleQueries.getRequiredImageFiles(context);
            // These names are always fetched from ApiUrls.imagesUrl, whatever their prefix.
            for(String imageName : otherImages) {
                if(!ImageLoader.isImageAvailable(imageName, context)) {
                    downloadQueue.enqueue(ApiUrls.imagesUrl, imageName);
                }
            }

            String assets = conf.getStringValue(11, 1, 2);
            if(!TextUtils.isEmpty(assets)) {
                // Entries are one per line with LF or CRLF endings, and blank lines are skipped,
                // so a.png\r\n\r\nb.png queues only a.png and b.png, each only if not yet stored.
                String[] assetParts = assets.split("\\r?\\n");
                for(String asset : assetParts) {

                    if(TextUtils.isEmpty(asset)) {
                        continue;
                    }

                    if(!ImageLoader.isImageAvailable(asset, context)) {
                        downloadQueue.enqueue(ApiUrls.imagesUrl, asset);
                    }
                }
            }

            // The same line-based list handling as above, taken from a different AppConfig value
            // and using the same availability check and url.
            String files = conf.getStringValue(3, 1, 27);
            if(!TextUtils.isEmpty(files)) {
                String[] assetParts = files.split("\\r?\\n");
                for(String asset : assetParts) {

                    if(TextUtils.isEmpty(asset)) {
                        continue;
                    }

                    if(!ImageLoader.isImageAvailable(asset, context)) {
                        downloadQueue.enqueue(ApiUrls.imagesUrl, asset);
                    }
                }
            }
        }

        if((flags & 1) == 1) {

            //Layout (elf) files ----
            ArrayList<Integer> templateIds = ModuleQueries.getAllTemplateIds(context);
            for(Integer templateId : templateIds) {

                // For template id 12, the file checked and requested is 12.elf.
                String filename = templateId + ".elf";

                // With a known checksum, a missing file is queued, and a mismatching one is
                // deleted and then queued again. Without a checksum, the file is queued only when
                // PageLauncher cannot find it, and its content is never checked.
                if(md5List.containsKey(filename)) {

                    File elfFile = AppUtils.getCachedFile(context, filename);
                    if(elfFile == null) {
                        //File does not exist locally
                        downloadQueue.enqueue(ApiUrls.layoutsUrl, filename);
                    } else {
                        //File exists, check md5
                        if(!Md5Utils.verifyMd5(md5List.get(filename), elfFile)) {
                            //file modified or different (corrupt?) - enqueue for download & delete local file
                            elfFile.delete();
                            downloadQueue.enqueue(ApiUrls.layoutsUrl, filename);
                        }
                    }
                } else {
                    if(!PageLauncher.fileExists(context, filename)) {
                        downloadQueue.enqueue(ApiUrls.layoutsUrl, filename);
                    }
                }
            }
        }

        if((flags & 4) == 4) {

            //Checking libraries
            if(libraries != null) {
                for(Module library : libraries) {
                    String libraryGuid;

                    // Whichever lookup produced it, a GUID that is not a valid UUID is skipped by
                    // the check below.
                    if(isNewEncryptionAlgorithm) {
                        libraryGuid = AppConfig.getInstance(context).getModuleStringValue(library, 190);
                    } else {

                        libraryGuid = AppConfig.getResString(context, library.getTemplateId(), library.getModuleId(), 190);
                    }

                    if(AppUtils.isValidUuid(libraryGuid)) {
                        // For a GUID g, the cached and requested name is g.eel.
                        String libraryName = String.format(Locale.ENGLISH, "%s.eel", libraryGuid);
                        File libraryFile = AppUtils.getCachedFile(context, libraryName);
                        // libraryFile is null when nothing is cached, and md5List may have no
                        // entry for the name; both are passed to verifyMd5 as they are, and any
                        // stale copy is deleted before the compressed download is queued.
                        if(!Md5Utils.verifyMd5(md5List.get(libraryName), libraryFile)) {
                            //library file has changed or has never been downloaded
                            if(libraryFile != null) {
                                libraryFile.delete();
                            }

                            downloadQueue.enqueueCompressed(ApiUrls.librariesUrl, libraryName);
                            AppLog.logMessage("Downloading Library: " + libraryGuid);
                        }
                    }
                }
            }
        }


        // Runs regardless of flags and without checking for a local copy. For projectId p1, the
        // file is requested from assetsBase plus projects/p1/wayfinding/ and placed in the
        // sub-directory p1/floorplan.
        AppConfig appConfig = AppConfig.getInstance(context);
        String floorplanGuid = appConfig.getStringValue(710, 1, 12);
        if(AppUtils.isValidUuid(floorplanGuid)) {
            String filename = floorplanGuid + ".js";
            String bi = String.format("%sprojects/%s/wayfinding/", ApiUrls.assetsBase, AppConfig.getInstance(context).projectId);

            String floorplanFolder = String.format("%s/%s", AppConfig.getInstance(context).projectId, "floorplan");

            downloadQueue.enqueueInSubDir(bi, filename, floorplanFolder);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        onSyncFinished();
    }

    protected abstract void onSyncFinished();
}
