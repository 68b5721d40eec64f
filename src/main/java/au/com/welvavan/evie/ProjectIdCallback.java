/*
 * Handles the server reply to a project id request and decides what the loader does next. The
 * reply is stored in remoteConfig first; a null reply leads to a network error and a response
 * other than 200 to a fatal error. Type 0 stores build type 1 and the project id, then loads
 * projects. Any other type stores build type 2, then either saves a new project id and loads
 * projects or hands the reply to handleAvailableEvents.
 */
package au.com.welvavan.evie;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.evie.Models.Project;

import com.bugsnag.android.Bugsnag;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class ProjectIdCallback extends ObjectFetchTask {
    final Loader loader;

    ProjectIdCallback(Loader loader, String apiUrl) {
        super(apiUrl);
        this.loader = loader;
    }

    @Override
    public void onObjectLoaded(JSONObject object) {
        // The assignment also happens when object is null, so a failed fetch clears any earlier
        // config.
        loader.remoteConfig = object;
        if (loader.remoteConfig==null) {
            loader.showNetworkError();
            return;
        }
        try {
            if (object.getInt("response")!=HttpURLConnection.HTTP_OK) {
                loader.showFatalError();
                return;
            }
            int appType = object.getInt("type");
            String resourceId = object.getString("eventId");
            if (appType == 0) {
                // validate the id
                if (!AppUtils.isValidUuid(resourceId)) {
                    loader.showFatalError();
                    return;
                }
                AppUtils.putIntPref(loader, "KEY_BUILD_TYPE", 1);
                AppUtils.putStringPref(loader, "KEY_PROJECT_ID", resourceId);
                Bugsnag.leaveBreadcrumb("Added project id and build type to SharedPref. ");
                loader.loadProjects();
                return;
            }
            // save the build type
            AppUtils.putIntPref(loader, "KEY_BUILD_TYPE", 2);
            Bugsnag.leaveBreadcrumb( "Added build type to SharedPref. ");
            // reset the stored project if it doesn't exist or the type is 2
            boolean resetProject = ((appType==2) || !Project.projectExists(loader, resourceId));
            // When selectProjectMode is set, the reply always goes to handleAvailableEvents, even
            // if the other two conditions hold.
            if (AppUtils.isValidUuid(resourceId) && resetProject && !loader.selectProjectMode) {
                // save to shared prefs
                AppUtils.putStringPref(loader, "KEY_PROJECT_ID", resourceId);
                Bugsnag.leaveBreadcrumb("Added project id  to SharedPref. " );
                loader.loadProjects();
            } else {
                loader.handleAvailableEvents(object);
            }
        } catch (JSONException ex) {
            loader.showNetworkError();
        }
    }

}
