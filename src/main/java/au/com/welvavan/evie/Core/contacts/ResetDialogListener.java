/*
 * Opens the reset confirmation dialog from the state-2 reset row. The No button takes its text
 * from an Android string resource and only closes the dialog. OK goes to ResetConfirmListener
 * along with the dialog, so that listener can dismiss it, clear the stored risk states and return
 * the page to state 0.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

class ResetDialogListener implements View.OnClickListener {

    final CrisisPage owner;

    ResetDialogListener(CrisisPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MaterialAlertDialog d = new MaterialAlertDialog(owner.context3);
        d.setTitle(AppConfig.getInstance(owner.context3).getAppString(AppLog.code615));
        d.setMessage(AppConfig.getInstance(owner.context3).getAppString(AppLog.code616));
        d.setCancelButton(owner.context3.getString(R.string.no), null);
        d.setOkButton(AppConfig.getInstance(owner.context3).getAppString(AppLog.code308), new ResetConfirmListener(this, d));
        d.show();
    }
}
