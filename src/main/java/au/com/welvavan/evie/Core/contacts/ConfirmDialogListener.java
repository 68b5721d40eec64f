/*
 * Opens a confirmation dialog from the state-1 confirm row of CrisisPage. Cancel only closes it,
 * while OK goes to ConfirmStateListener, which dismisses the dialog and moves the page to state 2.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

class ConfirmDialogListener implements View.OnClickListener {

    final CrisisPage owner;

    ConfirmDialogListener(CrisisPage owner){
        this.owner  = owner;
    }

    @Override
    public void onClick(View v) {
        MaterialAlertDialog d = new MaterialAlertDialog(owner.context3);
        d.setTitle(AppConfig.getInstance(owner.context3).getAppString(AppLog.code608));
        d.setMessage(AppConfig.getInstance(owner.context3).getAppString(AppLog.code609));
        d.setCancelButton(AppConfig.getInstance(owner.context3).getAppString(AppLog.cancelCode), null);
        // The title and message come from app strings looked up by AppLog codes. The dialog itself
        // is passed on so the OK handler can close it.
        d.setOkButton(AppConfig.getInstance(owner.context3).getAppString(AppLog.code308), new ConfirmStateListener(this, d));
        d.show();
    }
}
