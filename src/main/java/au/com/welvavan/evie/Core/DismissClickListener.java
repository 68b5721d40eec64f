/*
 * Click handler that dismisses its alert dialog and then asks PageLauncher to show the email
 * dialog for the stored module id, so the alert is closed before the email dialog appears.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

class DismissClickListener implements View.OnClickListener {

    final MaterialAlertDialog dialog;
    final Context context;
    final int moduleId;

    DismissClickListener(MaterialAlertDialog dialog, Context context, int moduleId) {
        this.dialog = dialog;
        this.context = context;
        this.moduleId = moduleId;
    }

    @Override
    public void onClick(View button) {
        dialog.dismiss();
        PageLauncher.showEmailDialog(context, moduleId);
    }
}
