/*
 * Handles the logout dialog's OK button: it dismisses the dialog, then restarts the page's hosting
 * activity with a null extra.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

class LogoutDialogListener implements View.OnClickListener
{
    final InteractiveSessionsPage page;
    final MaterialAlertDialog dialog;

    LogoutDialogListener(InteractiveSessionsPage host, MaterialAlertDialog alertDialog) {
        page = host;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        // The cast requires the page to be hosted by a BaseActivity.
        BaseActivity hostActivity = (BaseActivity)page.getActivity();
        hostActivity.restartWithExtra(null);
    }
}
