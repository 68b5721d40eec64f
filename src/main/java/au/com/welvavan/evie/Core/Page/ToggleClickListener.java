/*
 * Opens the PIN dialog on click unless the page is busy; busy is set first, so repeated taps open
 * only one dialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final HomeMenuPage page;

    ToggleClickListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (!page.busy) {
            page.busy = true;
            page.showPinDialog();
        }
    }
}
