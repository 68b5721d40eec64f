/*
 * Handles taps on category rows. A tap near the fold arrow toggles that item's fold flag, and any
 * other tap ticks or unticks the item through FilterItem. Both paths redraw the list.
 */
package au.com.welvavan.evie.Views;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.ItemClickListener;

class CategoryTouchListener implements ItemClickListener {
    final CategoryFilterDialog dialog;
    final CategoryAdapter adapter;
    CategoryTouchListener(final CategoryFilterDialog dialog, final CategoryAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }
    @Override
    public void onItemClick(View view, int position, final MotionEvent event) {
        // Assumes the row's root view is a RelativeLayout.
        final RelativeLayout row = (RelativeLayout) view;
        int children = row.getChildCount();
        for (int x=0; x < children; x++) {
            View child = row.getChildAt(x);
            int[] loc = new int[2];
            child.getLocationOnScreen(loc);
            if (x == 0) {
                // Logs only the first child's screen x position.
                AppLog.logMessage(String.valueOf(loc[0]));
            }
            // The hit area runs from the left edge of the screen to the child's right edge plus
            // 20% of its width. Example: a child at x 40 with width 50 gives a limit of 100, so a
            // tap at x 95 counts.
            if (event.getRawX() <= loc[0] + child.getWidth()*1.2f)  {
                if (child.getTag() != null && child.getTag().equals("collapse")) {
                    dialog.items.get(position).expanded = !dialog.items.get(position).expanded;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }

        // PARTIAL and SELECTED rows both get deselect(), so a partly ticked parent becomes fully
        // unticked.
        if (dialog.items.get(position).state == CheckState.UNSELECTED)
            dialog.items.get(position).select();
        else
            dialog.items.get(position).deselect();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, int position, final MotionEvent event) {
    }
}
