/*
 * Asks the user to confirm deleting one image log entry; the confirm button then hands the work to
 * RemoveAddressClickListener.
 */
package au.com.welvavan.evie.screens;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

/**
* Displays an alert dialog to delete an individual image.
*/
class ItemOptionsClickListener implements View.OnClickListener {

final ImageItemLongClickListener parent;
final ImageLogEntry entry;

    ItemOptionsClickListener(ImageItemLongClickListener parent, ImageLogEntry entry) {
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        MaterialAlertDialog dialog = new MaterialAlertDialog(parent.host.getActivity());
        dialog.setTitle(AppConfig.getInstance(parent.host.getContext()).getAppString(AppLog.code339));
        dialog.setMessage(AppConfig.getInstance(parent.host.getContext()).getAppString(AppLog.code508));
        // The OK listener gets the dialog so it can dismiss it before removing entries. The title
        // and the OK button use the same string code.
        dialog.setOkButton(AppConfig.getInstance(parent.host.getContext()).getAppString(AppLog.code339), new RemoveAddressClickListener(this, dialog));
        dialog.setCancelButton(AppConfig.getInstance(parent.host.getContext()).getAppString(40), null);
        dialog.show();
    }
}
