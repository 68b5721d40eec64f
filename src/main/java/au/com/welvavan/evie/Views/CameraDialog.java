/*
 * Abstract dialog that shows a barcode scanner inside a centred preview box and reports each
 * decoded string through onScanned, which subclasses implement. The constructor probes which
 * cameras exist, builds the CodeScanner and reads the remembered camera id. It then briefly opens
 * the back camera only to learn a preview size, and sizes the preview box from that size and the
 * screen. show() starts the scanner in that box, dismiss() and the back key stop it, and
 * switchCamera() flips between camera ids 0 and 1 and stores the choice.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CameraPreview;
import au.com.welvavan.kings0615.R;

public abstract class CameraDialog extends Dialog implements CameraSwitchHandler, me.dm7.barcodescanner.zxing.ZXingScannerView.ResultHandler {

    private Camera mCamera;
    private FrameLayout mPreviewContainer;
    private boolean flashEnabled = false;
    private boolean autoFocus = false;
    private boolean landscape = false;
    private boolean hasCamera = false, hasFrontCamera = false, hasBackCamera = false;
    private int cameraId = 0;


    private CodeScanner mScanner;

    private String scannedText;

    public abstract void onScanned(CameraDialog scannerDialog, String code);


    public CameraDialog(@NonNull Context context, boolean landscape) {
        super(context, R.style.DoNotDim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Translucent black window background behind the preview, with alpha 0x88.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x88000000));

        this.landscape = landscape;

        checkCameraFeatures();

        // The third argument tells the scanner whether both a front and a back camera exist.
        mScanner = new CodeScanner(getContext(), this, hasFrontCamera && hasBackCamera);

        // Restores the camera id that switchCamera saves under the same preference key.
        cameraId = AppUtils.getIntPref(getContext(), "0");
        mCamera = openCamera();
        // 500 by 500 is the fallback when no camera can be opened, giving a ratio of 1.
        float width = 500, height = 500;
        if (mCamera != null) {
            Camera.Size size = CameraPreview.pickSquareSize(mCamera.getParameters().getSupportedPreviewSizes());
            width = size.width;
            height = size.height;
        }
        // The camera is opened only to read preview sizes and is released at once, leaving the
        // scanner to open one itself. When openCamera returned null, release throws and the empty
        // catch absorbs it. The finally block clears the field either way.
        try {
            mCamera.release();
        } catch(Exception e){

        } finally {
            mCamera = null;
        }

        Point size = new Point();
        int screenWidth, screenHeight;
        WindowManager wm = getWindow().getWindowManager();

        // Display.getSize needs API 11, so older devices fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= 11) {
            Display d = wm.getDefaultDisplay();
            d.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display d  = wm.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }

        if (AppUtils.isValidUuid(AppUtils.getProjectId(context))) {
            autoFocus =  AppConfig.getInstance(context).isFeatureEnabled(17);
        }


        // Example: with the 500 by 500 fallback on a 1080 by 1920 screen, the ratio is 1 and
        // layoutHeight is 972, so the box is 972 by 972. With a 640 by 480 size the ratio is about
        // 1.33, so landscape gives 1296 by 972 and portrait gives 972 by 1296.
        float ratio = width / height;
        int layoutHeight = (int) (Math.min(screenWidth, screenHeight) * 0.9f);

        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mPreviewContainer= new FrameLayout(getContext());

        RelativeLayout.LayoutParams previewLayout;

        // Landscape scales the width by the ratio; portrait keeps the width at layoutHeight and
        // scales the height instead.
        if (landscape)
            previewLayout = new RelativeLayout.LayoutParams((int) (layoutHeight * ratio), layoutHeight);
        else
            previewLayout = new RelativeLayout.LayoutParams(layoutHeight, (int) (layoutHeight * ratio));

        previewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        mPreviewContainer.setLayoutParams(previewLayout);

        container.addView(mPreviewContainer);

        setContentView(container);

    }


    @Override
    public void dismiss() {
        stopScanner();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Any failure to start shows the scanner-error string as a toast and closes the dialog,
        // which also stops the scanner.
        try {
           startScanner();
        } catch (Exception e) {
            Toast.makeText(getContext(), AppConfig.getInstance(getContext()).getAppString(AppLog.scannerError), Toast.LENGTH_LONG).show();
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        stopScanner();
        super.onBackPressed();
    }




    /**
     * Opens the back-facing camera by passing the facing constant as the camera id. Any failure is
     * logged and null is returned.
     */
    public static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        catch (Exception e){
            Log.i("WELVAVAN", "NO CAMERA: " + e.getMessage());
        }
        return c; // returns null if camera is unavailable
    }


    /**
     * Each feature check also sets hasCamera. A device with both features gets both flags set,
     * which switchCamera requires.
     */
    private void checkCameraFeatures() {
        PackageManager pm = getContext().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            // this device has a front camera
            hasCamera = true;
            hasFrontCamera = true;
        }
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a back camera
            hasCamera = true;
            hasBackCamera = true;
        }
    }





    /**
     * Does nothing on a device reporting no camera, which leaves the preview box empty. The
     * scanner view is added to the box after starting with the current cameraId.
     */
    public void startScanner() {
        if (!hasFrontCamera && !hasBackCamera)
            return;
        mScanner.setResultHandler(this);
        mScanner.start(cameraId);
        mPreviewContainer.addView(mScanner);
    }

    public void stopScanner() {
        mScanner.stop();
    }

    @Override
    public void handleResult(com.google.zxing.Result rawResult) {
        // The latest result is kept in scannedText before the subclass callback runs.
        scannedText = rawResult.getText();
        this.onScanned(this, scannedText);
    }

    @Override
    public void switchCamera() {

        // Switching needs both a front and a back camera; otherwise the call is ignored.
        if (!hasFrontCamera || !hasBackCamera)
            return;

        try {
            mScanner.stop();

            // Any exception here, including an interrupted sleep, is only logged. If it happens
            // before start, the scanner stays stopped.
            Thread.sleep(200);

            // Any id other than 0 becomes 0, so the toggle always lands on 0 or 1.
            if(cameraId == 0)
                cameraId = 1;
            else
                cameraId = 0;

            // Saving the new id here lets the next dialog open on the same camera through the
            // constructor's preference read.
            AppUtils.putIntPref(getContext(), "0", cameraId);
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added store prefered camera to SharedPref. ");
            mScanner.start(cameraId);
        } catch (Exception e) {
            AppLog.logMessage(e.getMessage());
        }
    }
}
