/*
 * Switches the loader from the portal to code entry when clicked, after leaving a breadcrumb.
 */
package au.com.welvavan.evie;

import android.view.View;

import com.bugsnag.android.Bugsnag;

class CodeOnlyClickListener implements View.OnClickListener{
    final Loader loader;
    CodeOnlyClickListener(Loader loader) {
        this.loader = loader;
    }
    @Override
    public void onClick(View view) {
        Bugsnag.leaveBreadcrumb("BuildPortal codeOnly clicked.");
        // Clicks are ignored while busy is set; RemoveViewOnAnimationEnd clears the flag when an
        // animation ends.
        if (loader.busy) {
            return;
        }
        loader.removePortalUi();
        loader.showEnterCode();
    }
}
