package au.com.welvavan.evie.screens;

import android.view.View;

/**
 * Triggers the image picker for an item by calling the host's showPicker
 * method with the appropriate argument.
*/
class CameraOptionClickListener implements View.OnClickListener {

    final ImageItemLongClickListener parent;
    final int position;

    CameraOptionClickListener(ImageItemLongClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Set before showPicker, so the host already holds the long-pressed row's position when
        // the camera source is chosen.
        parent.host.editIndex = position;
        ImageLogFragment.showPicker(parent.host, ImageSource.CAMERA);
    }
}
