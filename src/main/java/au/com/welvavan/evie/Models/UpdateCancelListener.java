/*
 * Handles cancelling the forced-update dialog by showing the update-required result on the loader
 * screen; no further loading step is started.
 */
package au.com.welvavan.evie.Models;

import android.content.DialogInterface;

import au.com.welvavan.kings0615.R;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final RegistrationErrorHandler owner;

    UpdateCancelListener(RegistrationErrorHandler registrationErrorHandler) {
        this.owner = registrationErrorHandler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.manager.loaderManager.onResult(this.owner.manager.context.getString(R.string.update_required), this.owner.manager.context.getString(R.string.loader_manager_app_reqired_update_msg), R.drawable.loader_icon_fatal, false);
    }
}
