/*
 * Dialog click handler whose onClick does nothing, so a click has only the dialog's own default
 * effect.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final CorePageFloorplan floorplan;

    NoOpDialogListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
