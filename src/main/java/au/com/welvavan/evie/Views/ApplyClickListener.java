/*
 * Reverts the category dialog to the snapshot taken when it was shown. It copies each saved check
 * state back, restores the saved selection list, redraws the rows and closes the dialog.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
    final CategoryFilterDialog dialog;
    final CategoryAdapter adapter;

    ApplyClickListener(final CategoryFilterDialog dialog, final CategoryAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Pairs items by index, which relies on show() having built backupItems with one clone per
        // item in the same order. Fold flags are left as they are.
        for (int x=0; x < dialog.items.size(); x++) {
            dialog.items.get(x).state = dialog.backupItems.get(x).state;
        }
        dialog.selected = dialog.backupSelected;
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
