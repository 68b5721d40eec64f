/*
 * Hosts the interactive sessions page as a standalone screen. createFragment loads page template
 * 230 through PageLauncher and returns a new InteractiveSessionsPage configured with that
 * template, with its page index set to 0.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.Page.InteractiveSessionsPage;
import au.com.welvavan.evie.SharedUI.FragmentHostActivity;

public class InteractiveSessionStandaloneActivity extends FragmentHostActivity
{
    @Override
    public Fragment createFragment()
    {
        PageTemplate template = PageLauncher.loadLayout(this, 230);
        InteractiveSessionsPage fragment = new InteractiveSessionsPage();
        fragment.configure(template, 1, null);
        fragment.setPageIndex(0);

        return fragment;
    }
}
