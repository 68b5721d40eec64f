/*
 * Filters the project list on every text change. The first time typing starts while the overlay is
 * showing, it also hides the overlay and the footer view together.
 */
package au.com.welvavan.evie;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

class SearchTextWatcher implements TextWatcher {
    final Loader loader;
    final View overlay;
    final View footer;
    final ListView list;

    SearchTextWatcher(Loader loader, View overlay, View footer, ListView list) {
        this.loader = loader;
        this.overlay = overlay;
        this.footer = footer;
        this.list = list;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Once the overlay is gone this block is skipped, so the overlay and footer are hidden
        // only once rather than on every later keystroke.
        if (overlay.getVisibility()==View.VISIBLE) {
            overlay.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        }
        // The whole current text is passed each time, so filterProjects always sees the full query
        // rather than the single edit.
        loader.filterProjects(s, list);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //doNothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        //doNothing
    }
}
