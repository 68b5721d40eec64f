/*
 * Confirm-dialog click handler that adds a module's event to the calendar, first obtaining
 * calendar write permission if needed. It dismisses the dialog and then checks the permission:
 * when it is granted, the event is added straight away; otherwise it either shows a rationale
 * dialog, whose buttons are handled by CalendarPermissionRequestListener and
 * CalendarPermissionDeniedListener, or requests the permission directly. Both request paths use
 * request code 16, so the result is reported to the owner under that one code.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;

import au.com.welvavan.evie.Models.CalendarEvents;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Views.ConfirmDialog;
import au.com.welvavan.kings0615.R;

class CalendarPermissionClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;
    final ConfirmDialog dialog;
    final ModuleIdentity item;

    CalendarPermissionClickListener(CoreLayoutFragment owner, ConfirmDialog dialog, ModuleIdentity item) {
        this.owner = owner;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Ask for write_calendar permission if required
        int ok = ActivityCompat.checkSelfPermission(owner.getActivity(), Manifest.permission.WRITE_CALENDAR);
        if (ok != PackageManager.PERMISSION_GRANTED) {
            // Permission has not been granted yet?
            if (owner.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                // tell the user why we need the Calendar permission
                new AlertDialog.Builder(owner.getActivity())
                    .setTitle(R.string.permission_denied)
                    .setMessage(R.string.permission_calendar)
                    .setPositiveButton(R.string.permission_yes, new CalendarPermissionRequestListener(this))
                    .setNegativeButton(R.string.permission_no, new CalendarPermissionDeniedListener(this))
                    .create()
                    .show();
            } else {
                // Calendar permission has not been granted yet. Request it directly.
                owner.requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 16);
            }
        } else {
            // Only reached when permission is already held; a request made above does not add the
            // event here.
            CalendarEvents.addToCalendar(owner.getActivity(), item.getTemplateId(), item.getModuleId());
        }
    }
}
