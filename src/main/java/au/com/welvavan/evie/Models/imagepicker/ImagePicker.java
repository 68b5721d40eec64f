/*
 * Lets the user take a photo or choose an image from the gallery, optionally crops it square, and
 * reports the result through ImagePickerCallback. showChooser's OK button leads through
 * checkCameraPermission to launchCamera, and its Cancel button leads through cancelChooser to
 * launchGallery. Each launcher first calls createTempFile, so tempFile names where the image will
 * land. The host activity must forward onActivityResult and onRequestPermissionsResult here.
 * Request codes 1 and 3 go on to launchCrop and code 5 before anything is reported; codes 2 and 4
 * report the file Uri directly.
 */
package au.com.welvavan.evie.Models.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Random;

public class ImagePicker {

    private static final String TAG = "IMAGE_PICKER";
    ImagePickerCallback listener;
    MaterialAlertDialog dialog;
    Activity activity;
    private String tempFileName = "tempfile";
    /**
     * True sends camera and gallery results back as codes 1 and 3, which are cropped; false uses 2
     * and 4, which are delivered uncropped.
     */
    private boolean useAltRequest = false;
    private String dialogTitle;
    private String dialogItemsLabel;
    private int cropWidth = 350;
    private int cropHeight = 350;
    /**
     * Set by createTempFile and possibly repointed by copyTempToCache; every result path reads it,
     * so a launch must create it first.
     */
    private File tempFile;
    private boolean appendRandomSuffix = false;
    /**
     * Only camera results honour this; gallery bytes are always copied into tempFile.
     */
    private boolean copyToCache = true;

    public ImagePicker(Activity activity, ImagePickerCallback listener) {
        this.dialogTitle = AppConfig.getInstance(this.activity).getAppString(AppLog.code369);
        this.dialogItemsLabel = AppConfig.getInstance(this.activity).getAppString(AppLog.code556);
        this.listener = listener;
        this.activity = activity;
        setupStrings();
    }

    private void setupStrings() {
        this.dialogTitle = AppConfig.getInstance(activity).getAppString(AppLog.code369);
        this.dialogItemsLabel = AppConfig.getInstance(activity).getAppString(AppLog.code556);
    }

    /**
     * Does nothing, and tells the callback nothing, when no app handles the capture intent or when
     * the temp file cannot be created.
     */
    public void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                createTempFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The camera writes the photo into tempFile through a FileProvider content Uri instead
            // of returning it in the result.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "au.com.welvavan.kings0615", tempFile));
            activity.startActivityForResult(takePictureIntent, this.useAltRequest ? 1 : 2);
        }
    }

    /**
     * If the temp file cannot be created, no picker opens, since results are copied into that
     * file.
     */
    public void launchGallery() {
        try {
            createTempFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(i, useAltRequest ? 3 : 4);
    }

    /**
     * Neither button aborts: OK leads to the camera and Cancel to the gallery. Only cancelling the
     * dialog reports onImagePickCancelled to the callback.
     */
    public void showChooser() {
        dialog = new MaterialAlertDialog(activity);
        dialog.setTitle(dialogTitle);
        dialog.setMessage(dialogItemsLabel);
        dialog.setOkButton(
                AppConfig.getInstance(activity).getAppString(AppLog.code557),
                new CameraClickListener(this));
        dialog.setCancelButton(
                AppConfig.getInstance(activity).getAppString(AppLog.code558),
                new CancelClickListener(this));
        dialog.show();
        dialog.setOnCancelListener(new ChooserCancelListener(this));
    }

    /**
     * Despite its name, this is the gallery route: it closes any open chooser and calls
     * launchGallery.
     */
    public void cancelChooser() {
        if (this.dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        launchGallery();
    }

    /**
     * Launches the camera at once when CAMERA is granted. Otherwise it shows a rationale dialog
     * when Android asks for one, or requests the permission directly. Code 23 must match
     * onRequestPermissionsResult and PermissionRequestListener.
     */
    public void checkCameraPermission() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                // Declining this dialog closes it without any callback.
                new AlertDialog.Builder(activity)
                        .setTitle(AppConfig.getInstance(activity).getAppString(AppLog.code353))
                        .setMessage(AppConfig.getInstance(activity).getAppString(AppLog.code764))
                        .setPositiveButton(AppConfig.getInstance(activity).getAppString(AppLog.code308), new PermissionRequestListener(this))
                        .setNegativeButton(AppConfig.getInstance(activity).getAppString(AppLog.code309), null)
                        .setNegativeButton(AppConfig.getInstance(activity).getAppString(AppLog.code309), null)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 23);
            }
        } else {
            launchCamera();
        }
    }

    /**
     * Crops tempFile to a 1:1 aspect at cropWidth by cropHeight, which is 350 by 350 by default;
     * the result returns as code 5.
     */
    private void launchCrop() {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", this.tempFile.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Appends a random number from 0 to 999999 to tempFileName so the next createTempFile uses a
     * new file. Suffixes accumulate, e.g. tempfile, then tempfile4821, then tempfile4821907.
     */
    public void onImagePickCancelled() {
        Random r = new Random();
        this.tempFileName = this.tempFileName + String.valueOf(r.nextInt(1000000));
    }

    /**
     * Empties the target file in the app's private files directory: the old file is deleted and an
     * empty one is created with openFileOutput. With appendRandomSuffix on, the name changes
     * first, so the previous pick's file is kept.
     */
    public void createTempFile() throws IOException {
        if (this.appendRandomSuffix) {
            onImagePickCancelled();
        }
        File dir = this.activity.getFilesDir();
        tempFile = new File(dir, this.tempFileName + ".jpg");
        tempFile.delete();
        this.activity.openFileOutput(this.tempFileName + ".jpg", Context.MODE_PRIVATE).close();
        tempFile = new File(dir, this.tempFileName + ".jpg");
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; callers close both streams.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Moves the picked file into the cache directory under the same name. The channel copy runs,
     * the original is deleted and tempFile is repointed, so cropping and the callback use the
     * copy. On an IO error, tempFile keeps pointing at the original.
     */
    public void copyTempToCache() {
        try {
            File myTempFile = new File(activity.getCacheDir(), tempFileName + ".jpg");
            FileInputStream tmpIn = new FileInputStream(this.tempFile);
            FileOutputStream tmpOut = new FileOutputStream(myTempFile);

            FileChannel inChannel = tmpIn.getChannel();
            FileChannel outChannel = tmpOut.getChannel();

            inChannel.position();
            inChannel.transferTo(0L, inChannel.size(), outChannel);

            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();

            tempFile.delete();
            tempFile = new File(activity.getCacheDir(), tempFileName + ".jpg");

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches on the request codes set by the launchers and launchCrop; other codes are
     * ignored, so every result can be forwarded here.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        AppLog.logMessage("On Result");
        switch (requestCode) {
            case 1:
                if (copyToCache)
                    copyTempToCache();
                launchCrop();
                break;
            case 2:
                if (copyToCache)
                    copyTempToCache();
                try {
                    listener.onImageUriPicked(Uri.fromFile(this.tempFile));
                } catch (Exception e) {
                    Log.e(TAG, "Error while processing Image Uri", e);
                }
                break;
            // The gallery returns a content Uri, so its bytes are copied into tempFile before
            // cropping; on failure this only logs and reports nothing.
            case 3:
                // copy from URI to file
                try {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    FileOutputStream out = new FileOutputStream(this.tempFile);
                    copyStream(in, out);
                    out.close();
                    in.close();

                    launchCrop();
                } catch (Exception e) {
                    Log.e(TAG, "Error while creating temp file", e);
                }
                break;
            // Same copy as code 3, but the result goes straight to the callback without cropping.
            case 4:
                // copy from URI to file
                try {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    FileOutputStream out = new FileOutputStream(this.tempFile);
                    copyStream(in, out);
                    out.close();
                    in.close();
                    listener.onImageUriPicked(Uri.fromFile(this.tempFile));
                } catch (Exception e) {
                    Log.e(TAG, "Error while creating temp file", e);
                }
                break;
            // Without an image-path extra, nothing is reported; otherwise the bitmap decoded from
            // tempFile is sent first, then its file Uri.
            case 5: // cropped image
                if (data.getStringExtra("image-path") == null) {
                    return;
                }
                Bitmap bm = BitmapFactory.decodeFile(tempFile.getPath());
                listener.onBitmapPicked(bm);
                listener.onImageUriPicked(Uri.fromFile(tempFile));
                break;
        }
    }

    /**
     * Acts only on code 23. An empty grantResults counts as a denial, which is logged with no
     * callback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 23) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("PERMISSIONS", "Camera permission granted");
                launchCamera();
            } else {
                Log.i("PERMISSIONS", "Camera permission denied");
            }
        }
    }

    public void setUseAltRequest(boolean useAltRequest) {
        this.useAltRequest = useAltRequest;
    }

    /**
     * Applies from the next launchCrop; resetCropSize restores 350 by 350.
     */
    public void setCropSize(int cropWidth, int cropHeight) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
    }

    public void resetCropSize() {
        this.cropWidth = 350;
        this.cropHeight = 350;
    }

    public void setDialogTitle(String title) {
        this.dialogTitle = title;
    }

    public void setAppendRandomSuffix(boolean append) {
        this.appendRandomSuffix = append;
    }

    public void setCopyToCache(boolean copyToCache) {
        this.copyToCache = copyToCache;
    }

    // for a web page's file input: each pick gets its own file, so an image handed to the page is not overwritten by the next pick
    public void prepare() {
        this.appendRandomSuffix = true;
    }
}
