/*
 * Negative-button handler of the calendar rationale dialog: it shows a short toast with the
 * permission_unable_calendar string, taking the context and resources from the parent listener's
 * owner.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.kings0615.R;

class CalendarPermissionDeniedListener implements DialogInterface.OnClickListener {

    final CalendarPermissionClickListener parent;

    CalendarPermissionDeniedListener(CalendarPermissionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(parent.owner.getActivity(), parent.owner.getResources().getString(R.string.permission_unable_calendar), Toast.LENGTH_SHORT).show();
    }
}
