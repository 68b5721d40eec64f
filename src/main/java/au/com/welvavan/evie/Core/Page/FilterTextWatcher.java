/*
 * Passes each change in the search field to the owner's applyFilter, so the list is filtered again
 * as the user types.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.Editable;
import android.text.TextWatcher;

class FilterTextWatcher implements TextWatcher {

    final FilterableListFragment owner;

    FilterTextWatcher(FilterableListFragment owner) {
        this.owner = owner;
    }

    public void afterTextChanged(Editable s) { }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters just inserted; a pure deletion reports 0.
        if (count > 0) {
            owner.setSearchVisible(false);      // hide only if a character was entered, allow update via backspace
        }
        // Filtering runs on every change, including deletions down to empty text.
        owner.applyFilter(s);
    }
}
