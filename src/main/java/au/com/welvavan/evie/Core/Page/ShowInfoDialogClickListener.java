/*
 * Click handler for the info button shown without a valid delegate; it opens the page's login
 * dialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ShowInfoDialogClickListener implements View.OnClickListener {

    final HomeMenuPage page;

    ShowInfoDialogClickListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showInfoDialog();
    }
}
