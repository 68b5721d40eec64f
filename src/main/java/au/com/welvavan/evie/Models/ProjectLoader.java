/*
 * Drives start-up for one project as a chain of asynchronous steps, where each callback class
 * calls back into this loader to start the next one. startLoad chooses between lookupProject,
 * which leads to registerDevice and saveProjectConfig, and registerProject. After a successful
 * check, fetchConfig leads through syncContent and runSyncTask to downloadAssets and finally
 * clearAndFinish. Status text and outcomes go to the ServerCallback. retryCount is shared with
 * RegistrationErrorHandler, which raises it before each retry.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.R;

import com.bugsnag.android.Bugsnag;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectLoader {
    /**
     * Only RegistrationErrorHandler raises it; once it is above 5, startLoad reports a fatal error
     * instead of loading.
     */
    int retryCount = 0;
    /**
     * Receives status text through onError, as well as results, project selection, language lists
     * and the finish signal.
     */
    ServerCallback loaderManager;
    Context context;

    public ProjectLoader(ServerCallback loaderManager, Context context) {
        this.loaderManager = loaderManager;
        this.context = context;
    }

    public void startLoad() {
        // Starting from 0 with one increment per retry, the sixth retry lands here and stops
        // further attempts.
        if (retryCount > 5) {
            loaderManager.onResult(context.getString(R.string.error), context.getString(R.string.unable_load_event_err_mag), R.drawable.loader_icon_fatal, false);
            return;
        }
        AppConfig.reset();
        // Build type 1 always continues, and 2 continues only with a valid UUID project id. Any
        // other value, including the 0 that clearProject writes, asks the user to choose a
        // project.
        switch (AppUtils.getIntPref(context, "KEY_BUILD_TYPE")) {
            case 1:
                break;
            case 2:
                if (!AppUtils.isValidUuid(AppUtils.getStringPref(context, "KEY_PROJECT_ID"))) {
                    loaderManager.onSelectProject();
                    return;
                }
                break;
            default:
                loaderManager.onSelectProject();
                return;
        }
        Project proj = new Project();
        proj.loadProject(context, AppUtils.getStringPref(context, "KEY_PROJECT_ID"));
        // A stored project without an API address is looked up by project id (type 1); otherwise
        // the existing registration is checked.
        if (TextUtils.isEmpty(proj.apiAddress)) {
            lookupProject(AppUtils.getStringPref(context, "KEY_PROJECT_ID"), 1);
            return;
        }
        registerProject();
    }

    private void registerProject() {
        loaderManager.onError(context.getString(R.string.update_content));
        (new RegistrationErrorHandler(this, context)).execute();
        AppConfig.reset();
    }

    final void registerDevice(String accessCode, int type, String url) {
        // url is appended to directly, so it needs a trailing slash.
        String registerUrl = url + "Device/Register";
        loaderManager.onError(context.getString(R.string.contacting_server_msg));
        JSONObject data = new JSONObject();
        String brand;
        String osVersion = "";
        int width;
        int height;
        int sourceVersion = context.getResources().getInteger(R.integer.sourceVersion);
        String model = "";
        // The nested tries let each detail fall back on its own: a failure on the metrics gives 0
        // for width and height, a failure on the manufacturer gives an empty brand, and osVersion
        // and model keep their empty defaults.
        try {
            brand = Build.MANUFACTURER;
            try {
                model = Build.MODEL;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                width = displayMetrics.widthPixels;
                try {
                    height = displayMetrics.heightPixels;
                    try {
                        osVersion = String.valueOf(Build.VERSION.SDK_INT);
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    height = 0;
                }
            } catch (Exception e) {
                width = 0;
                height = 0;
            }
        } catch (Exception e) {
            brand = "";
            height = 0;
            width = 0;
        }
        // A JSONException from put is ignored, so the request goes out with whatever fields were
        // added.
        try {
            data.put("deviceId", AppUtils.getDeviceId(context));
            data.put("accessCode", accessCode);
            data.put("buildId", context.getResources().getString(R.string.buildId));
            data.put("os", 2);
            data.put("type", AppUtils.getTabletAwareIndex(context));
            data.put("osVersion", osVersion);
            data.put("resX", width);
            data.put("resY", height);
            data.put("brand", brand);
            data.put("model", model);
            data.put("appBuild", sourceVersion);
        } catch (JSONException e) {
        }
        new DeviceRegisterCallback(this, registerUrl).execute(data);
    }

    /**
     * type 1 sends value as projectId, and any other type sends it as accessCode. The callback
     * keeps value and passes it on as the access code for registration.
     */
    public void lookupProject(String value, int type) {
        loaderManager.onError(context.getString(R.string.checking_region_msg));
        JSONObject request = new JSONObject();
        try {
            if (type == 1) {
                request.put("projectId", value);
            } else {
                request.put("accessCode", value);
            }
        } catch (JSONException e) {
        }
        new ProjectLookupCallback(this, ApiUrls.getApiAddressLegacyUrl(), value, type).execute(request);
    }

    /**
     * Writes projectId to preferences before setting up databases and loading the project. Throws
     * JSONException when projectId or apiAddress is missing, and DeviceRegisterCallback then shows
     * its network error.
     */
    void saveProjectConfig(JSONObject config) throws JSONException {
        AppUtils.putStringPref(context, "KEY_PROJECT_ID", config.getString("projectId"));
        Bugsnag.leaveBreadcrumb("Added project id to SharedPref. ");
        AppUtils.setupDatabases(context);
        Project loadedProject = new Project();
        loadedProject.loadProject(context, config.getString("projectId"));
        // The defaults are set first, so a config without appName or appDescription saves the
        // untitled name and an empty description.
        loadedProject.name = context.getString(R.string.untitled_evnt);
        loadedProject.shortDescription = "";
        if (config.has("appName")) {
            loadedProject.name = config.getString("appName");
        }
        if (config.has("appDescription")) {
            loadedProject.shortDescription = config.getString("appDescription");
        }
        if (config.has("icon")) {
            loadedProject.icon = config.getString("icon");
        }
        loadedProject.apiAddress = config.getString("apiAddress");
        loadedProject.saveProjectWithAccess(context);
        if (!config.has("languages")) {
            registerProject();
            return;
        }
        // A non-empty language list goes to the callback and ends this step; an absent or empty
        // list continues to registration.
        JSONArray languages = config.getJSONArray("languages");
        if (languages != null && languages.length() > 0) {
            loaderManager.onItemsReceived(languages);
        } else {
            registerProject();
        }
    }

    public void downloadAssets(HashMap<String,String> params) {
        loaderManager.onError(context.getString(R.string.checking_assets));
        AssetDownloadListener listener = new AssetDownloadListener(this, context);
        // The same listener serves as the task's queue and as the follow-on queue started in
        // onSyncFinished.
        new AssetDownloadTask(this , context , listener, 3, listener).execute(params);
    }

    final void clearAndFinish() {
        // Bundle downloads start before the loader reports that it has finished.
        BundleManager.getInstance(context).downloadBundles();
        loaderManager.onFinish();
    }

    /**
     * Clearing the API address reads KEY_PROJECT_ID, so it must run before the id is blanked;
     * build type 0 sends the next startLoad to project selection.
     */
    public static void clearProject(Context context) {
        Project.clearApiAddress(context, AppUtils.getStringPref(context, "KEY_PROJECT_ID"));
        AppUtils.putIntPref(context, "KEY_BUILD_TYPE", 0);
        AppUtils.putStringPref(context, "KEY_PROJECT_ID", "");
        Bugsnag.leaveBreadcrumb("Added project id, build type to SharedPref. ");
    }

    final void syncContent(HashMap<String,String> params) {
        ArrayList<Module> itemsToSync = ModuleQueries.getVisibleChildModules(context, 190 , 1, 191);
        // With no modules to sync, goes straight to asset downloads with the same params.
        if (itemsToSync == null || itemsToSync.size() == 0) {
            downloadAssets(params);
        } else {
            SyncProgressListener listener = new SyncProgressListener(this ,context ,itemsToSync, params);
            // listener fills both queue roles and itemsToSync fills both list roles; SyncTask or
            // the listener then calls runSyncTask.
            new SyncTask(this,context ,listener ,itemsToSync,4,listener ,itemsToSync,params).execute(params);
        }
    }

    void runSyncTask(ArrayList<Module> modulesToUpdate, HashMap<String, String> params) {
        // params serves both as the update parameters and as the map later given to
        // downloadAssets.
        new ContentSyncTask(this, context ,modulesToUpdate ,params , params).execute();
    }

    final void fetchConfig() {
        new ProjectConfigCallback(this ,ApiUrls.assetHashUrl).execute();
    }
}
