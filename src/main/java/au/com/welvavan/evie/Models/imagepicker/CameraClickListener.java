/*
 * Click handler for the chooser's OK button; it hands off to ImagePicker.checkCameraPermission,
 * which leads to the camera.
 */
package au.com.welvavan.evie.Models.imagepicker;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
    final ImagePicker owner;

    CameraClickListener(ImagePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.checkCameraPermission();
    }
}
