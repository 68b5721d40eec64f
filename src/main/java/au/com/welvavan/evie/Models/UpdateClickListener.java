/*
 * OK-button handler for the forced-update dialog. It opens the address that
 * RegistrationErrorHandler received with the 418 code, closes the dialog and shows the same
 * update-required result as cancelling, so no further loading step starts.
 */
package au.com.welvavan.evie.Models;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.kings0615.R;

class UpdateClickListener implements View.OnClickListener {
    final String url;
    final MaterialAlertDialog dialog;
    final RegistrationErrorHandler owner;

    UpdateClickListener(RegistrationErrorHandler registrationErrorHandler, String str, MaterialAlertDialog materialAlertDialog) {
        this.owner = registrationErrorHandler;
        this.url = str;
        this.dialog = materialAlertDialog;
    }

    @Override
    public void onClick(View view) {
        LinkOpener.openFile(this.owner.manager.context, this.url);
        this.dialog.dismiss();
        this.owner.manager.loaderManager.onResult(this.owner.manager.context.getString(R.string.update_required), this.owner.manager.context.getString(R.string.loader_manager_app_reqired_update_msg), R.drawable.loader_icon_fatal, false);
    }
}
