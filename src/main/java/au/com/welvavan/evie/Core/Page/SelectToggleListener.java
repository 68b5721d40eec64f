/*
 * Flips a BookmarkCell's selection on click, deselecting a selected cell and selecting an
 * unselected one, after leaving a Bugsnag breadcrumb.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class SelectToggleListener implements View.OnClickListener {
    final BookmarkCell cell;

    SelectToggleListener(BookmarkCell c) {
        this.cell = c;
    }

    @Override
    public void onClick(View v) {
        if (this.cell.selected) {
            com.bugsnag.android.Bugsnag.leaveBreadcrumb(" Deselect item. ");
            this.cell.deselect();
        } else {
            com.bugsnag.android.Bugsnag.leaveBreadcrumb(" Select item. ");
            this.cell.select();
        }
    }
}
