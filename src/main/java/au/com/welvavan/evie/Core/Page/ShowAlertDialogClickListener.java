/*
 * Click handler for the alert button shown when projects are off; it opens the page's login
 * dialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ShowAlertDialogClickListener implements View.OnClickListener {

    final HomeMenuPage page;

    ShowAlertDialogClickListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showInfoDialog();
    }
}
