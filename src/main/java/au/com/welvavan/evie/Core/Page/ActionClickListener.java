/*
 * Forwards every click to its AboutPage's openNextPage and ignores which view was clicked.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final AboutPage owner;

    ActionClickListener(AboutPage page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        owner.openNextPage();
    }

}
