/*
 * Downloads a PDF from a URL on a background thread, saves it in the shared Downloads area under a
 * name derived from the URL, and opens it in an external viewer. On API 29 and later,
 * doInBackground writes through MediaStore; below that it writes a file directly and needs storage
 * permission. Each path publishes a marker progress value that makes onProgressUpdate show a
 * "downloading" toast. onPostExecute then shows an error dialog for a null result or launches a
 * view intent. The file is written under a "temp_" name and renamed only after a complete
 * transfer, and a final file that already exists is returned without a new download.
 */
package au.com.welvavan.evie.Models;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.RecoverableSecurityException;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class PdfDownloadTask extends AsyncTask<String, Integer, Uri> {

    private Context context;
    private String contentDisposition;
    /**
     * Stays false when the context is not an Activity. In that case both the pre-29 download path
     * and openPdf do nothing.
     */
    private boolean permissionGranted = false;

    @Override
    protected Uri doInBackground(String... params) { return download(params); }

    @Override
    protected void onPostExecute(Uri result) { openPdf(result); }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        showProgressToast(progress);
    }

    public PdfDownloadTask(Context context) {
        this.context = context;
        // Permission checks and dialogs need an Activity, so any other context only gets an error
        // toast.
        if (!(context instanceof Activity)) {
            Toast.makeText(context, AppConfig.getInstance(context).getAppString(301), Toast.LENGTH_LONG).show();
            return;
        }

        // MediaStore writes to Downloads on API 29 and later need no storage permission, so
        // permission is assumed there.
        if (Build.VERSION.SDK_INT < 29) {
            // If permission is not yet granted, this starts a request and stores false. The flag
            // is never updated afterwards, so this task instance will not download even if the
            // user then grants permission.
            permissionGranted = checkStoragePermission((Activity)this.context);
        } else {
            permissionGranted = true;
        }
    }

    protected void showProgressToast(Integer... progress) {
        try {
            // 456789 is the marker that both download methods publish just before network I/O
            // starts; any other value shows nothing.
            if (progress[0] == 456789) {
                Toast.makeText(context, AppConfig.getInstance(context).getAppString(AppLog.code573), Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e) {
            AppLog.reportIfPresent(e);
        }
    }

    /**
     * Keeps the URL's last path segment and replaces its extension with a dash, the first six hex
     * digits of the URL's MD5, and ".pdf". For example, ".../docs/guide.pdf" becomes "guide-" plus
     * six hash digits plus ".pdf". The hash keeps same-named files from different URLs apart.
     */
    private String buildFileName(String url) {
        String filename = url.substring(url.lastIndexOf('/') + 1);

        String hash = Md5Utils.stringMd5(url);
        String hashExtn = "";
        if (hash != null && hash.length() >= 6) {
            hashExtn = "-" + hash.substring(0, 6);
        } else {
            hashExtn = "-";
        }

        int pos = filename.lastIndexOf(".");
        // Requiring pos > 0 also sends names that start with a dot to the random fallback. A
        // random name never matches an earlier file, so those URLs are downloaded again every
        // time.
        if (pos > 0) {
            filename = String.format("%s%s%s", filename.substring(0, pos), hashExtn, ".pdf");
        } else {
            // fallback in case file type is missing
            filename = UUID.randomUUID().toString().replace("-", "") + ".pdf";
        }

        return filename;
    }

    protected Uri download(String... params) {
        // Q is API 29, the same cutoff the constructor uses for permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return downloadViaMediaStore(params);
        } else {
            return downloadToExternalStorage(params);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    protected Uri downloadViaMediaStore(String... params) {

        // Only params[0] is used, and it is taken as the URL.
        String targetFilename = buildFileName(params[0].toString());
        AppLog.logMessage(targetFilename);

        String tempFilename = "temp_" + targetFilename;

        ContentResolver resolver = context.getContentResolver();
        Uri collectionUri = MediaStore.Downloads.getContentUri(
                MediaStore.VOLUME_EXTERNAL_PRIMARY);

        // query for target, return if already exists
        Uri target = findExistingDownload(resolver, collectionUri, targetFilename);
        Uri temp = null;
        // A finished file with the target name is returned with no network request. A temp entry
        // left by an aborted run is deleted first, so the new temp entry does not sit beside a
        // stale one.
        if (target != null) {
            return target;
        } else {
            // query for temp, delete if exists
            temp = findExistingDownload(resolver, collectionUri, tempFilename);
            if (temp != null) {
                try {
                    resolver.delete(temp, null, null);
                } catch (RecoverableSecurityException e) {
                    AppLog.reportIfPresent(e);
                }
            }
        }

        // prompt to let user know we are downloading file
        publishProgress(456789);

        // create temp file
        ContentValues details = new ContentValues();
        details.put(MediaStore.Downloads.DISPLAY_NAME, tempFilename);

        details.put("mime_type", "application/pdf");
        // A pending entry stays hidden from other apps until the update below clears the flag, so
        // a half-written file is never visible as finished.
        details.put("is_pending", 1);

        Uri contentUri = resolver.insert(collectionUri, details);

        try (ParcelFileDescriptor pfd =
                     resolver.openFileDescriptor(contentUri, "w")) {
            FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());

            // Only spaces are escaped; any other unsafe character in the URL is sent as is.
            URL url = new URL(params[0].replace(" ", "%20"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                // expected size, used to detect an incomplete download
                int lengthOfFile = connection.getContentLength();

                // download the file
                InputStream input = connection.getInputStream();

                byte data[] = new byte[1024];
                long total = 0;

                int count;
                while ((count = input.read(data)) > 0) {
                    total += count;
                    fos.write(data, 0, count);
                }

                input.close();
                fos.flush();
                fos.close();

                // A short transfer returns null and leaves the pending temp entry, which the next
                // run finds by name and deletes. With no Content-Length header the length is -1,
                // so any byte count passes this check.
                if (total < lengthOfFile) {
                    return null;
                }

                // rename temp file
                details.put(MediaStore.Downloads.DISPLAY_NAME, targetFilename);
                // Renaming and clearing is_pending in a single update publishes the file under its
                // final name.
                details.put(MediaStore.Downloads.IS_PENDING, 0);
                resolver.update(contentUri, details, null, null);
                return contentUri;

            } else {

                // For a response other than 200, the empty entry is closed and removed, and null
                // is returned after the try block.
                fos.flush();
                fos.close();
                pfd.close();

                // try to delete it
                try {
                    resolver.delete(contentUri, null, null);
                } catch (RecoverableSecurityException e) {
                    AppLog.reportIfPresent(e);
                }
            }

        } catch (IOException e) {
            AppLog.reportIfPresent(e);
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    protected Uri findExistingDownload(ContentResolver resolver, Uri collectionUri, String filename) {
        String[] projection = new String[]{
                MediaStore.Downloads._ID,
                MediaStore.Downloads.DISPLAY_NAME,
                MediaStore.Downloads.DATE_MODIFIED
        };

        // Match by display name
        String selection = MediaStore.Downloads.DISPLAY_NAME + " == ?";
        String[] selectionArgs = new String[]{
                filename
        };

        // Oldest files first
        String sortOrder = MediaStore.Downloads.DATE_MODIFIED + " ASC";

        // The try-with-resources block closes the cursor on every return path.
        try (Cursor cursor = resolver.query(
                collectionUri,
                projection,
                selection,
                selectionArgs,
                sortOrder)) {
            if (cursor == null) {
                return null;
            }

            // Cache column indices.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID);

            // Results are sorted by DATE_MODIFIED ascending, so with several matches the oldest
            // one is returned.
            if (cursor.getCount() > 0) {
                // Use the first of the matching files
                cursor.moveToFirst();

                long id = cursor.getLong(idColumn);
                Uri existing = ContentUris.withAppendedId(
                        MediaStore.Downloads.EXTERNAL_CONTENT_URI, id);

                return existing;
            }
        }

        return null;
    }

    protected Uri downloadToExternalStorage(String... params) {
        // Below API 29 without permission, nothing is downloaded, and openPdf also returns early
        // for the null result.
        if (!permissionGranted) {
            return null;
        }

        try {
            File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            downloadFolder.mkdirs();

            URL url = new URL(params[0].replace(" ", "%20"));

            String filename = buildFileName(params[0].toString());
            AppLog.logMessage(filename);

            File localFile = new File(downloadFolder, filename);

            // A file that already exists is served through FileProvider, so the viewer gets a
            // content URI instead of a raw file path.
            if (localFile.exists()) {

                Uri contentUri = FileProvider.getUriForFile(context, "au.com.welvavan.kings0615", localFile);
                return contentUri;

            } else {
                // download using temp file name in case of aborted mid-way
                File tempFile = new File(Environment.getExternalStorageDirectory().toString(), "temp_" + filename);

                // clean the temp file if already exists for any reason
                if (tempFile.exists()) {
                    // The temp file sits in the root of external storage, not in Downloads.
                    // renameTo moves it into Downloads only after a complete transfer.
                    tempFile.delete();
                }

                // prompt to let user know we are downloading file
                publishProgress(456789);

                // create a new file, to save the downloaded file
                FileOutputStream fos = new FileOutputStream(tempFile);

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    contentDisposition = connection.getHeaderField("Content-Disposition");

                    // expected size, used to detect an incomplete download
                    int lengthOfFile = connection.getContentLength();

                    // download the file
                    InputStream input = connection.getInputStream();

                    byte data[] = new byte[1024];
                    long total = 0;

                    int count;
                    while ((count = input.read(data)) > 0) {
                        total += count;
                        fos.write(data, 0, count);
                    }

                    input.close();
                    fos.flush();
                    fos.close();

                    // Uses the same completeness check as the MediaStore path, but here the
                    // partial temp file is deleted right away.
                    if (total < lengthOfFile) {
                        tempFile.delete();
                        return null;
                    }

                    // rename temp file
                    if (tempFile.renameTo(localFile)) {

                        Uri contentUri = FileProvider.getUriForFile(context, "au.com.welvavan.kings0615", localFile);
                        return contentUri;

                    } else {
                        return null;
                    }

                } else {
                    // try to delete it
                    tempFile.delete();
                }
            }

        } catch (Exception e) {
            // A network error, a file error or a FileProvider error all end here, and the method
            // then returns null.
            AppLog.reportIfPresent(e);
        }

        // return null if all successful paths not yet reached
        return null;
    }

    protected void openPdf(Uri path){
        if (!permissionGranted) {
            return;
        }

        // The cast relies on permissionGranted, which is only true for an Activity context, so the
        // return above already excludes any other context.
        if (path == null && !((Activity) context).isFinishing()) {

            try {
                final MaterialAlertDialog builder = new MaterialAlertDialog(context);
                builder.hideCancelButton();
                builder.setOkButton(AppConfig.getInstance(context).getAppString(34), null);
                builder.setTitle(AppConfig.getInstance(context).getAppString(301));
                builder.setMessage(AppConfig.getInstance(context).getAppString(54));

                builder.show();
                return;
            } catch (WindowManager.BadTokenException ex) {
                AppLog.reportException(ex);
            }

        }

        Intent pdfIntent = new Intent();
        pdfIntent.setAction(Intent.ACTION_VIEW);

        // The read and write grants let the viewer open the content URI. NEW_TASK allows the
        // launch from the stored context.
        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            pdfIntent.setDataAndType(path, "application/pdf");
        } catch (Exception e) {
            AppLog.reportIfPresent(e);
            return;
        }

        try{
            context.startActivity(pdfIntent);
        } catch (ActivityNotFoundException ex) {
            // no pdf handler app present - download from google play
            final MaterialAlertDialog builder = new MaterialAlertDialog(context);
            // When no app handles application/pdf, this dialog's OK button opens a PDF reader's
            // store page and dismisses the dialog.
            builder.setCancelButton(AppConfig.getInstance(context).getAppString(40), null);
            builder.setOkButton(AppConfig.getInstance(context).getAppString(34), new PlayStoreClickListener(this, builder));
            builder.setTitle(AppConfig.getInstance(context).getAppString(AppLog.code575));
            builder.setMessage(AppConfig.getInstance(context).getAppString(AppLog.code576));

            builder.show();
        } catch(Exception e){
            AppLog.reportException(e);
        }
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it either shows
     * a rationale dialog whose positive button makes the request, or requests the permission
     * directly, and returns false in both cases. Request code 17 matches
     * PermissionRequestListener, so the activity's result callback sees one code from both routes.
     */
    public static boolean checkStoragePermission(Activity context){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(context)
                        .setTitle(AppConfig.getInstance(context).getAppString(AppLog.code353))
                        .setMessage(AppConfig.getInstance(context).getAppString(AppLog.code767))
                        .setPositiveButton(AppConfig.getInstance(context).getAppString(AppLog.code308), new PermissionRequestListener(context))
                        .setNegativeButton(AppConfig.getInstance(context).getAppString(AppLog.code309), new NoOpClickListener())
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(context,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        17
                );
            }
            return false;
        } else {
            return true;
        }
    }

}
