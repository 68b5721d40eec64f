/*
 * Click listener that closes two dialogs at once: the alert dialog first, then the dialog held by
 * the parent WebViewPopup.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class DualDialogDismissListener implements View.OnClickListener {

    final MaterialAlertDialog dialog;
    final WebViewPopup parent;

    DualDialogDismissListener(WebViewPopup parent, MaterialAlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.dialog.dismiss();
    }

}
