/*
 * PIN dialog whose result either lets the loader proceed when accepted or, when refused, clears
 * the remote config and the stored project and reloads projects, matching ConfirmDialogListener's
 * dismiss path.
 */
package au.com.welvavan.evie;

import android.content.Context;

import au.com.welvavan.evie.Models.ProjectLoader;
import au.com.welvavan.evie.Views.PinDialog;

class RetryDialog extends PinDialog {
    final Loader loader;

    RetryDialog(Loader loader, Context context) {
        super(context);
        this.loader = loader;
    }

    @Override
    protected void onResult(boolean accepted) {
        if (accepted) {
            loader.proceed();
        } else {
            loader.remoteConfig = null;
            ProjectLoader.clearProject(loader);
            loader.loadProjects();
        }
    }
}
