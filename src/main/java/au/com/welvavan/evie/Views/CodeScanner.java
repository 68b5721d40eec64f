/*
 * A ZXing scanner view that, when canSwitch is true, overlays a 48dp camera button in its top-end
 * corner. Tapping the button forwards to the CameraSwitchHandler, which performs the switch. start
 * and stop simply wrap startCamera, with a chosen camera id, and stopCamera.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppUtils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class CodeScanner extends ZXingScannerView implements View.OnClickListener {

    private final CameraSwitchHandler switchHandler;

    public CodeScanner(Context context, CameraSwitchHandler switchHandler, boolean canSwitch) {
        super(context);
        this.switchHandler = switchHandler;

        // Without canSwitch no button is added, so no tap can reach the handler from this view.
        if (canSwitch) {
            int size = AppUtils.dpToPx(48, context);
            int padding = AppUtils.dpToPx(10, context);
            ImageView switchButton = new ImageView(context);
            switchButton.setImageResource(android.R.drawable.ic_menu_camera);
            switchButton.setPadding(padding, padding, padding, padding);
            switchButton.setOnClickListener(this);
            // END follows the layout direction, so in right-to-left layouts the button sits at the
            // top left.
            addView(switchButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        }
    }

    public void start(int cameraId) {
        startCamera(cameraId);
    }

    public void stop() {
        stopCamera();
    }

    @Override
    public void onClick(View v) {
        switchHandler.switchCamera();
    }
}
