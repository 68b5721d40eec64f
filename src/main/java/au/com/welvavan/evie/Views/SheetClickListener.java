/*
 * Wraps a sheet row's listener by running the caller's listener first and then dismissing the
 * sheet's dialog, so the caller's handler runs while the dialog is still open. With a null
 * listener it just dismisses.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.view.View;

class SheetClickListener implements View.OnClickListener {
    final BottomSheet sheet;
    private View.OnClickListener clickListener;
    private Dialog dialog;
    SheetClickListener(final BottomSheet sheet, final Dialog dialog, final View.OnClickListener clickListener) {
        this.sheet = sheet;
        this.clickListener = clickListener;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
        if (dialog != null)
            dialog.dismiss();
    }
}
