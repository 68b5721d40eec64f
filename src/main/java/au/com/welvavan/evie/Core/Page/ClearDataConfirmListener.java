/*
 * OK-button handler for the logout confirmation dialog: it closes the dialog first, then asks the
 * home menu page to clear the session.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

class ClearDataConfirmListener implements View.OnClickListener {

    final HomeMenuPage page;
    final MaterialAlertDialog dialog;

    ClearDataConfirmListener(HomeMenuPage page, MaterialAlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        page.clearSession();
    }
}
