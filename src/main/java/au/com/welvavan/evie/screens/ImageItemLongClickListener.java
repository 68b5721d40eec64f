/*
 * Shows a bottom sheet with four options for the long-pressed image: delete, pick a new image from
 * the camera, pick one from the gallery, and edit the description. Each option's listener keeps
 * this instance as its parent and reaches the host through it.
 */
package au.com.welvavan.evie.screens;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Views.BottomSheet;

/**
 * OnItemLongClickListener that displays a BottomSheet if the user taps and holds a list item.
* Presents options to edit, delete or select a new image.
*/
class ImageItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ImageLogFragment host;

    ImageItemLongClickListener(ImageLogFragment host) {
        this.host = host;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ImageLogEntry imgEntry = (ImageLogEntry) parent.getItemAtPosition(position);
        BottomSheet bs = BottomSheet.create(host.getActivity());
        // Delete gets only the entry, and camera and gallery get only the position, which they
        // store as host.editIndex. Edit gets both.
        bs.addButton(AppConfig.getInstance(host.getContext()).getAppString(AppLog.code339), "bi_62.png", new ItemOptionsClickListener(this, imgEntry));
        bs.addButton(AppConfig.getInstance(host.getContext()).getAppString(AppLog.code509), "bi_14.png", new CameraOptionClickListener(this, position));
        bs.addButton(AppConfig.getInstance(host.getContext()).getAppString(AppLog.code511), "bi_14.png", new GalleryOptionClickListener(this, position));
        bs.addButton(AppConfig.getInstance(host.getContext()).getAppString(AppLog.code516), "bi_31.png", new EditDescriptionClickListener(this, imgEntry, position));
        bs.show();
        // Returning true consumes the long press, so the normal item click that opens the full
        // image does not fire as well.
        return true;
    }
}
