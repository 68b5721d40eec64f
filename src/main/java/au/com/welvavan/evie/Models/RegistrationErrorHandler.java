/*
 * Maps the registration check's response code to the loader's next step. The outcome is a network
 * error, clearing stored project data and retrying, a forced-update dialog, or, for any other
 * code, fetching the project config.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.network.AppInitTask;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.kings0615.R;

class RegistrationErrorHandler extends AppInitTask {
    final ProjectLoader manager;

    RegistrationErrorHandler(ProjectLoader manager, Context constContext) {
        super(constContext);
        this.manager = manager;
    }

    @Override
    public void onInitialized(int responceCode, String str) {
        switch (responceCode) {
            case 500:
                // 500 shows the network error and leaves retryCount unchanged.
                manager.loaderManager.onResult("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", R.drawable.loader_icon_network, false);
                return;
            case 301:
                // 301 drops the stored API address for the current project, counts a retry and
                // restarts loading.
                Project.clearApiAddress(manager.context, AppUtils.getStringPref(manager.context, "KEY_PROJECT_ID"));
                manager.retryCount++;
                manager.startLoad();
                return;
            case 403:
            case 410:
                // The project is deleted while KEY_PROJECT_ID still holds its id. clearProject
                // then blanks the id and sets build type 0, so the restarted load asks for project
                // selection.
                Project.deleteProject(manager.context, AppUtils.getStringPref(manager.context, "KEY_PROJECT_ID"));
                ProjectLoader.clearProject(manager.context);
                manager.retryCount++;
                manager.startLoad();
                return;
            case 405:
            case 406:
                // Only 406 deletes the local project; both codes clear the stored id and build
                // type.
                if (responceCode == 406) {
                    Project.deleteProject(manager.context, AppUtils.getStringPref(manager.context, "KEY_PROJECT_ID"));
                }
                ProjectLoader.clearProject(manager.context);
                manager.retryCount++;
                // A valid UUID in str is looked up as the new project id; this path skips
                // startLoad's retry limit. Otherwise loading restarts.
                if (AppUtils.isValidUuid(str)) {
                    manager.lookupProject(str, 1);
                } else {
                    manager.startLoad();
                }
                return;
            case 418:
                MaterialAlertDialog materialAlertDialog = new MaterialAlertDialog(manager.context);
                materialAlertDialog.setTitle(manager.context.getString(R.string.update_required));
                materialAlertDialog.setMessage(manager.context.getString(R.string.update_via_google_play_msg));
                // str is the address the OK button opens; cancelling the dialog shows the
                // update-required result instead.
                materialAlertDialog.setOkButton(manager.context.getString(R.string.ok), new UpdateClickListener(this, str, materialAlertDialog));
                materialAlertDialog.setOnCancelListener(new UpdateCancelListener(this));
                materialAlertDialog.hideCancelButton();
                materialAlertDialog.show();
                return;
            default:
                // Any other code, including 200, moves on to fetching the project config.
                manager.fetchConfig();
                return;
        }
    }
}
