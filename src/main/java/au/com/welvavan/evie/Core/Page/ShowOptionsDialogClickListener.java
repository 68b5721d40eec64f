/*
 * Click handler for the options button shown to a delegate; it opens the same login dialog through
 * showInfoDialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ShowOptionsDialogClickListener implements View.OnClickListener {

    final HomeMenuPage page;

    ShowOptionsDialogClickListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showInfoDialog();
    }
}
