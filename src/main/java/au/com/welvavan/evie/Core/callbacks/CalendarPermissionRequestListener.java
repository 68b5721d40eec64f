/*
 * Positive-button handler of the calendar rationale dialog: it requests calendar write permission
 * through the parent's owner with request code 16, the same code the parent uses for a direct
 * request.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.Manifest;
import android.content.DialogInterface;

class CalendarPermissionRequestListener implements DialogInterface.OnClickListener {

    final CalendarPermissionClickListener parent;

    CalendarPermissionRequestListener(CalendarPermissionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.requestPermissions(new String[] {Manifest.permission.WRITE_CALENDAR}, 16);
    }
}
