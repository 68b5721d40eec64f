// Stand-in for me.dm7's ZXingScannerView: the served build needs the old support library, which
// doesn't work with AndroidX. The camera is a device, so this view is plain: it keeps the result
// result handler, through which a decoded text reaches the app.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera(int cameraId) {
    }

    public void stopCamera() {
    }
}
