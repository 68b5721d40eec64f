/*
 * SurfaceView that shows a camera's live preview on its surface through SurfaceHolder callbacks.
 * When the surface is created the camera is pointed at it. On each change the preview is stopped,
 * the surface reattached, the stored preview callback set, the preview restarted and autofocus
 * requested. pickSquareSize is a standalone helper for choosing a preview size.
 */
package au.com.welvavan.evie.Models;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    protected CameraPreview() {
        super(null);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Binds the preview to the new surface; a failure is only logged.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.d("DBG", "Error setting camera preview: " + e.getMessage());
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.i("WELVAVAN", "SURFACE CHANGED");
        // Keeps the latest holder so that the restart below uses the surface that just changed.
        this.holder = holder;

        if (this.holder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            camera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            camera.setPreviewDisplay(this.holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // Autofocus is requested once after each restart and reports to the stored callback.
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e){
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
        }

    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Returns the largest square size and keeps the earliest one on ties, e.g. 640x480, 480x480
     * and 720x720 give 720x720. With no square size it falls back to the first entry, so an empty
     * list makes get(0) throw.
     */
    public static Camera.Size pickSquareSize(List<Camera.Size> sizes) {
        Camera.Size result = null;
        for (Camera.Size size : sizes) {
            if (size.width != size.height) {
                continue;
            }
            if (result == null || result.width < size.width) {
                result = size;
            }
        }
        if (result == null) {
            result = sizes.get(0);
        }
        return result;
    }
}
