/*
 * Unticks every item, empties the selected list, then redraws. The dialog stays open and fold
 * flags are kept.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final CategoryFilterDialog dialog;
    final CategoryAdapter adapter;
    ClearClickListener(final CategoryFilterDialog dialog, final CategoryAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }
    @Override
    public void onClick(View view) {
        // Only entries in items are reset; rootItem's state is not touched here.
        for (FilterItem item : dialog.items) {
            item.state = CheckState.UNSELECTED;
        }
        dialog.selected.clear();
        adapter.notifyDataSetChanged();
    }
}
