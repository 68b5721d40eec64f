/*
 * Opens the about page from the main menu's settings bar. It builds an AboutPage with an empty
 * layout, then pushes it onto the base activity.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Core.Page.AboutPage;
import au.com.welvavan.evie.Core.PageLauncher;

class AboutClickListener implements View.OnClickListener {
    final MenuFragment menuFragment;
    AboutClickListener(MenuFragment fragment) { menuFragment = fragment; }
    @Override
    public void onClick(View view) {
        AboutPage aboutPage = new AboutPage();
        aboutPage.configure(PageLauncher.createEmptyLayout(), 0, null);
        // The second argument is 1000 when the activity already has a back stack, otherwise 0.
        menuFragment.getBaseActivity().addFragment(aboutPage, menuFragment.getBaseActivity().hasBackStack() ? 1000 : 0, true);
    }
}
