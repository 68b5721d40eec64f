/*
 * On a tap, it opens the about page the same way the about row does: a new AboutPage with an empty
 * layout is added to the base activity.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.Page.AboutPage;

class OpenPageClick implements View.OnClickListener
{
    final PhoneMenuFragment owner;

    OpenPageClick(final PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        final AboutPage aboutPage = new AboutPage();
        aboutPage.configure(PageLauncher.createEmptyLayout(), 0, null);
        // Each tap builds its own AboutPage instance, so repeated taps each pass a separate page
        // to addFragment.
        owner.getBaseActivity().addFragment(aboutPage, 0, Boolean.valueOf(true));
    }
}
