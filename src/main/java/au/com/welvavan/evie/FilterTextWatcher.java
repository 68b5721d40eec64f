/*
 * Filters the project list as the user types, and hides the overlay view on the first change made
 * while it is showing.
 */
package au.com.welvavan.evie;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

class FilterTextWatcher implements TextWatcher {
    final Loader loader;
    final View overlay;
    final ListView list;

    FilterTextWatcher(Loader loader, View overlay, ListView list) {
        this.loader = loader;
        this.overlay = overlay;
        this.list = list;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The overlay is hidden only when it is visible, so after the first keystroke this check
        // does nothing.
        if (overlay.getVisibility()==View.VISIBLE) {
            overlay.setVisibility(View.GONE);
        }
        // Each change passes the whole current text, not just the edited span, to filterProjects
        // together with the list to update, so the filter always sees the full query.
        loader.filterProjects(s, list);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // do nothing
    }
}
