/*
 * Reacts to the login dialog in two ways: a confirmation lets the loader proceed, and a dismiss
 * request closes the dialog and restarts project loading from scratch.
 */
package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.ProjectLoader;
import au.com.welvavan.evie.Views.EvieLoginDialog;
import au.com.welvavan.evie.Views.LoginDialogListener;

class ConfirmDialogListener implements LoginDialogListener {
    final Loader loader;
    ConfirmDialogListener(Loader loader) {
        this.loader = loader;
    }
    @Override
    public void onConfirmed(EvieLoginDialog sender, int loginType, boolean userIsLoggedIn) {
        loader.proceed();
    }
    @Override
    public boolean onDismissRequested(EvieLoginDialog sender, int which) {
        // start over
        sender.dismiss();
        // remoteConfig and the stored project are cleared before loadProjects, so the reload
        // starts without the previous configuration.
        loader.remoteConfig = null;
        ProjectLoader.clearProject(loader);
        loader.loadProjects();
        return true;
    }
}
