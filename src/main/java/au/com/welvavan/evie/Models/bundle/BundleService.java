/*
 * Writes three generated files into the project's shared bundle folder under the app cache. The
 * first is a terms script built from module-7 string rows and their translations. The second is a
 * constants script built from configuration and device facts. The third is a colours stylesheet
 * made by filling placeholders in a source CSS file. The folder path is computed once in the
 * constructor, and renderBundles runs the three generators in turn. Errors raised inside each
 * generator's try block are logged rather than thrown.
 */
package au.com.welvavan.evie.Models.bundle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.DatabaseManager;
import au.com.welvavan.kings0615.R;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class BundleService {

    private Context context;
    private String bundleDir;

    public BundleService(Context context) {
        this.context = context;
        // Resolved once here, so a later change to the configured project id does not move the
        // folder this instance writes to.
        this.bundleDir = getSharedBundlePath();
    }

    private String getSharedBundlePath() {
        return resolveBundlePath("bundles/shared");
    }

    private String resolveBundlePath(String bundlePath) {
        // For example, project id 42 gives <cache dir>/42/bundles/shared.
        return String.format("%s/%s/%s", AppUtils.getCacheDirectory(this.context).getPath(), AppConfig.getInstance(this.context).projectId, bundlePath);
    }

    public void renderBundles() {

        AppLog.logMessage("Rendering Bundle Dependencies");

        // Each generator writes its own file, so one failing still leaves the files the others
        // wrote.
        generateTermsDependency();
        generateConstantsDependency();
        generateColoursDependency();

    }




    public void generateColoursDependency() {

        try {

            String outFile = String.format("%s/welvavan.colours.css", bundleDir);
            String inFile = String.format("%s/welvavan.colours-src.css", bundleDir);

            // Placeholders in the source look like {TABLET_BACKGROUND}, and String.replace swaps
            // every occurrence. A null config value makes replace throw, so nothing is written and
            // the error is logged below.
            String content = AppUtils.readFile(inFile);
            AppConfig conf = AppConfig.getInstance(this.context);

            //tablet colours
            content = content
                    .replace("{TABLET_BACKGROUND}", conf.getStringValue(3, 1, 1))
                    .replace("{DETAILS_BAR}", conf.getStringValue(3, 1, 8))
                    .replace("{DETAILS_BAR_TEXT}", conf.getStringValue(3, 1, 9))
                    .replace("{HEADER_TEXT}", conf.getStringValue(3, 1, 10))
                    .replace("{HIGHLIGHT_TEXT}", conf.getStringValue(3, 1, 11))
                    .replace("{TABLET_SELECTED_MENU}", conf.getStringValue(3, 1, 13))
                    .replace("{TABLET_MENU_BACKGROUND}", conf.getStringValue(3, 1, 14))
                    .replace("{TABLET_MENU_ICON_TINT}", conf.getStringValue(3, 1, 17))
                    .replace("{TABLET_MENU_TEXT}", conf.getStringValue(3, 1, 15))
                    .replace("{LIST_MENU_SEPARATOR}", conf.getStringValue(3, 1, 25))
                    .replace("{BUTTON_BACKGROUND}", conf.getStringValue(3, 1, 29))
                    .replace("{BREAKOUT_BOX}", conf.getStringValue(3, 1, 30))
;
            // The source file is only read, so its placeholders remain for the next run.
            AppUtils.writeFile(outFile, content);

        } catch (Exception e) {

            AppLog.logMessage("BundleService.generateColourDependency: " + e.getMessage());

        }
    }

    public void generateConstantsDependency() {

        try {

            AppConfig conf = AppConfig.getInstance(this.context);
            JSONObject constantsJson = new JSONObject();
            String apiRoot = ApiUrls.getApiBase();
            String assetRoot = ApiUrls.assetsBase;
            // Drops the final character of each base. An empty base makes substring throw, which
            // is caught below, and no constants file is written.
            constantsJson.put("apiRoot", apiRoot.substring(0, apiRoot.length()-1));
            constantsJson.put("assetsRoot", assetRoot.substring(0, assetRoot.length()-1));
            constantsJson.put("lang", conf.settings.languageCode.toLowerCase());
            constantsJson.put("buildId", R.string.buildId);

            String deviceId = AppUtils.getDeviceId(this.context);
            constantsJson.put("deviceId", deviceId);

            // Putting the same key again replaces the resource id stored above with the resolved
            // build string.
            constantsJson.put("buildId", context.getResources().getString(R.string.buildId));

            constantsJson.put("projectId", conf.projectId);

            // A null project key becomes an empty string here, and below it decides whether a
            // profile is looked up at all.
            constantsJson.put("profileId", conf.projectKey == null ? "" : conf.projectKey);

            constantsJson.put("timezone", conf.getStringValue(1, 1, 12));

            constantsJson.put("platform", "Android");
            constantsJson.put("platformVersion", String.valueOf(Build.VERSION.SDK_INT));

            constantsJson.put("isNative", true);

            constantsJson.put("isTablet", context.getResources().getBoolean(R.bool.is_tablet));

            if (conf.projectKey == null) {

                constantsJson.put("profile", null);

            } else {
                constantsJson.put("profile", conf.getProfile());
            }

            // The output has the form window.$welvavan.CONSTANTS =
            // Object.freeze({"apiRoot":...,"isNative":true,...}); so the page receives a read-only
            // object.
            String js = String.format("window.$welvavan.CONSTANTS = Object.freeze(%s);", constantsJson.toString());

            String outFile = String.format("%s/welvavan.constants.js", this.bundleDir);

            AppUtils.writeFile(outFile, js);

        } catch (Exception e) {

            AppLog.logMessage("BundleService.generateConstantsDependency: " + e.getMessage());

        }
    }


    public void generateTermsDependency() {

        // Terms are fetched before the try block, so an exception escaping getTermsMap is not
        // caught in this method.
        HashMap map = getTermsMap();

        Gson gson = new Gson();
        // Gson writes the Integer keys as JSON strings, so a row with id 12 appears as "12".
        String json = gson.toJson(map);

        String outFile = String.format("%s/welvavan.terms.js", this.bundleDir);
        String js = String.format("window.$welvavan.TERMS = Object.freeze(%s);", json);

        try {

            AppUtils.writeFile(outFile, js);

        } catch (Exception e) {

            AppLog.logMessage("BundleService.generateTermsDependency: " + e.getMessage());
        }
    }


    private HashMap getTermsMap() {

        // Setup and opening sit outside the try, so their exceptions reach the caller instead of
        // being logged here.
        AppUtils.setupDatabases(this.context);

        SQLiteDatabase db = AppUtils.openDatabase(DatabaseManager.projectDbPath(this.context));

        HashMap map = new HashMap();

        try {

            String cmd = "SELECT string_id, string_value FROM res_string WHERE module_template_id = 7";

            Cursor cursor = db.rawQuery(cmd, null);
            if (cursor.moveToFirst()) {
                do {

                    // Keys are integer string ids, and a later row with the same id replaces the
                    // earlier one.
                    map.put(cursor.getInt(0), cursor.getString(1));

                } while (cursor.moveToNext());
            }

            AppLog.logMessage("Term Count: " + map.size());

            cursor.close();

            // Translation rows go into the same map after the base rows, so a translation wins.
            // For example, base row 12 -> "A" followed by translation 12 -> "B" leaves "B".
            String transCmd = "SELECT string_id, string_value FROM res_string_translation WHERE module_template_id = 7";

            Cursor transCursor = db.rawQuery(transCmd, null);

            if (transCursor.moveToFirst()) {
                do {
                    map.put(transCursor.getInt(0), transCursor.getString(1));
                } while (transCursor.moveToNext());
            }


        } catch (Exception e) {

            // A query failure returns whatever was collected so far, which may be only the base
            // terms.
            AppLog.logMessage(" BundleService.getTermsMap: " + e.getMessage());

        } finally {

            if (db != null) {

                db.close();
            }
        }

        return map;

    }

}
