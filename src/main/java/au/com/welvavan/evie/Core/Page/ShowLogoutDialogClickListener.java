/*
 * Click handler for the logout button; it only shows the confirmation dialog, and sign-out waits
 * for OK.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class ShowLogoutDialogClickListener implements View.OnClickListener {

    final HomeMenuPage page;

    ShowLogoutDialogClickListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.showLogoutDialog();
    }
}
