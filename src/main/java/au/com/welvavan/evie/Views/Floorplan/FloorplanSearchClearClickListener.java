/*
 * Click handler for the search icon. With text present it clears the text, drops focus and hides
 * the keyboard; with empty text it focuses the field and opens the keyboard.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.text.TextUtils;
import android.view.View;

class FloorplanSearchClearClickListener
        implements View.OnClickListener
{

    final FloorplanSearch search;

    FloorplanSearchClearClickListener(FloorplanSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(search.searchEditText.getText().toString())) {
            search.searchEditText.setText("");
            search.searchEditText.clearFocus();
            search.hideKeyboard();
        } else {
            search.searchEditText.requestFocus();
            search.showKeyboard();
        }
    }
}
