/*
 * Asks the host to show its picker with NONE; unlike the camera and gallery listeners, it leaves
 * editIndex unchanged.
 */
package au.com.welvavan.evie.screens;

import android.view.View;

/** Calls the host's picker with ImageSource.NONE. */
class DismissClickListener implements View.OnClickListener {

    final ImageLogFragment host;

    DismissClickListener(ImageLogFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        ImageLogFragment.showPicker(host, ImageSource.NONE);
    }
}
