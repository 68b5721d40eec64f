/*
 * Passes the dialog's live selected list to onApply, then closes the dialog.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class FilterClickListener implements View.OnClickListener {
    final CategoryFilterDialog dialog;
    FilterClickListener(final CategoryFilterDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.onApply(dialog.selected);
        dialog.dismiss();
    }
}
