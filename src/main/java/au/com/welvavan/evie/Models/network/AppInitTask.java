/*
 * Runs app start-up in the background. It rebuilds the local databases when the build changed or
 * no data is installed, then posts the device's build, project, profile, data and language
 * versions to the update endpoint. It applies what the server returns: SQL commands, build type,
 * element count and profile JSON are written to local storage, and a store link or new project id
 * is kept in redirectTarget. doInBackground returns a status code, which onPostExecute passes with
 * redirectTarget to the subclass's onInitialized.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.SqlUpdater;
import au.com.welvavan.evie.Models.StatsReporter;
import au.com.welvavan.evie.Models.sync.ProfileCache;
import au.com.welvavan.kings0615.R;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AppInitTask extends AsyncTask<Void, Void, Integer> {
    private Context context;
    /**
     * Written only in doInBackground and read in onInitResult; stays null unless the server
     * answers 418, 405 or 406.
     */
    private String redirectTarget;

    public AppInitTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        SqlUpdater updater = new SqlUpdater();
        // 500 is what the caller gets when nothing later sets the code, for example when data is
        // still missing after the reset, or when an exception is thrown before the response code
        // is read.
        int responseCode = 500;

        try {
            /// check our data is valid ///
            int[] info = SqlUpdater.getStoredVersions(context);
            Project project = new Project();
            project.loadProject(context, AppUtils.getProjectId(context));
            // reset the databases when the build changed or no data is installed
            int storedBuild = AppUtils.getIntPref(context, "KEY_LATEST_BUILD");
            // An info[0] of -1 marks an empty install. The stored build key is rewritten only
            // after setupDatabases returns, so a reset that throws is tried again on the next
            // start.
            if (storedBuild != context.getResources().getInteger(R.integer.sourceVersion) || info[0] == -1) {
                AppUtils.setupDatabases(context);
                // Versions are read again so the request reports the data and language versions of
                // the freshly set up databases.
                info = SqlUpdater.getStoredVersions(context);
                AppUtils.putIntPref(context, "KEY_LATEST_BUILD", context.getResources().getInteger(R.integer.sourceVersion));
            }
            if (info[0] != -1) {
                AppConfig config = AppConfig.getInstance(context);
                String url = ApiUrls.getUpdateMajorUrl();
                JSONObject jsonData = new JSONObject();
                jsonData.put("buildId", context.getString(R.string.buildId));
                jsonData.put("deviceId", AppUtils.getDeviceId(context));
                jsonData.put("projectId", config.projectId);
                jsonData.put("profileId", config.projectKey);
                jsonData.put("dataVersion", info[0]);
                jsonData.put("language", project.languageCode);
                jsonData.put("languageVersion", info[2]);
                jsonData.put("platform", AppUtils.getTabletAwareCode(context));
                jsonData.put("buildVersion", context.getResources().getInteger(R.integer.sourceVersion));
                // if a profile id is available and is valid, include the last updated date for it, to see if it's available to download
                if (AppUtils.isValidUuid(config.projectKey)) {
                    // lastUpdated is sent only for a UUID-shaped key; when no value is found, the
                    // fixed default is sent in its place.
                    jsonData.put("profileLastUpdated", config.getProfileStringOrDefault("lastUpdated", "2000-01-01 00:00:00"));
                }
                JSONObject responseObj = AppUtils.postJson(jsonData, url);
                if (responseObj != null) {
                    if (responseObj.has("elements")) {
                        int elements = responseObj.getInt("elements");
                        // The count is stored under a key that includes the project id, so each
                        // project keeps its own count.
                        AppUtils.putIntPref(context, "KEY_PROJECT_ELEMENTS_" + config.projectId, elements);
                    }
                    // getInt throws when "response" is absent; the catch then returns the code
                    // still held, which is 500 at this point.
                    responseCode = responseObj.getInt("response");
                    if (responseCode == 200) {
                        JSONArray sql = responseObj.getJSONArray("sqlCommands");
                        SqlUpdater.executeJsonSql(context, sql);
                        if (responseObj.has("buildType")) {
                            int buildType = responseObj.getInt("buildType");
                            // Server build types map onto KEY_BUILD_TYPE as 0 to 1, and 1 or 2 to
                            // 2; any other value leaves the stored type unchanged.
                            if (buildType == 0) {
                                AppUtils.putIntPref(context, "KEY_BUILD_TYPE", 1);
                            } else if (buildType == 1 || buildType == 2) {
                                AppUtils.putIntPref(context, "KEY_BUILD_TYPE", 2);
                            }
                        }
                        if (responseObj.has("profileObject") && !responseObj.isNull("profileObject")) {
                            if (AppUtils.isValidUuid(config.projectKey)) {
                                // A failure while reading or saving the profile object is
                                // swallowed here, so the later steps still run and the 200 code is
                                // kept.
                                try {
                                    String newJson = responseObj.getJSONObject("profileObject").toString();
                                    if (!TextUtils.isEmpty(newJson)) {
                                        ProfileCache.saveProfile(context, config.projectKey, newJson);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    } else if (responseCode == 418) {
                        // For 418 the redirect target is a store link, and for 405 or 406 it is a
                        // project id, so the callback must read it according to the code.
                        redirectTarget = responseObj.getString("storeLink");
                    } else if (responseCode == 405 || responseCode == 406) {
                        redirectTarget = responseObj.getString("newProjectId");
                    }
                    // Whenever the server flags the profile as invalid, whatever the response
                    // code, the project is reloaded by config.projectId and its delegateId is
                    // cleared.
                    if (responseObj.has("invalidProfile")) {
                        new Project();
                        if (project.loadProject(context, config.projectId)) {
                            project.delegateId = "";
                            project.saveProject(context);
                        }
                    }
                    // Any parsed response clears the updates-available flag, including responses
                    // with a non-200 code.
                    AppUtils.putBooleanPref(context, "KEY_UPDATES_AVAILABLE", false);
                } else if (info[0] > 0) {
                    // no response, but data is already installed
                    responseCode = 201;
                }
            }
        } catch (Exception e) {
            Log.i("WELVAVAN", "initApp: " + e.getMessage());
            // After logging and resetting stats, the code held when the exception was thrown is
            // returned, so a failure late in a 200 response still reports 200.
            StatsReporter.resetStats(context);
        }

        return responseCode;
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        onInitResult(responseCode);
    }

    protected void onInitResult(Integer responseCode) {
        onInitialized(responseCode.intValue(), redirectTarget);
    }

    public abstract void onInitialized(int responseCode, String redirectTarget);
}
