/*
 * Handles the negative button of the camera prompt: it leaves a Bugsnag breadcrumb, shows a short
 * toast from a string resource, and then returns the loader to its portal through showPortal.
 */
package au.com.welvavan.evie;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.kings0615.R;

import com.bugsnag.android.Bugsnag;

class CameraDeniedListener implements DialogInterface.OnClickListener{
    final Loader loader;
    CameraDeniedListener(Loader loader) {
        this.loader = loader;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Bugsnag.leaveBreadcrumb("Start scanner 'NO' button clicked. ");
        Toast.makeText(loader,R.string.unable_strat_camera, Toast.LENGTH_SHORT).show();
        loader.showPortal();
    }
}
