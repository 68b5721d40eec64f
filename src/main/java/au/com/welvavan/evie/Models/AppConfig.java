/*
 * Holds one shared, lazily built configuration object that reads the project's resource database
 * into in-memory maps and answers lookups for strings, integers, flags, image names, link values,
 * colours and redirects, keyed by template id, module id and item id. getInstance builds it once.
 * It loads the database caches first, and colours are parsed from the string cache at the end of
 * that load. It then loads project settings, the profile and the API base, and finally the asset
 * list and redirects; redirects read the string cache, so they must come after the database load.
 * Static helpers open the database per call for one-off queries and stamp outgoing requests with
 * project, build, device and profile ids.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import au.com.welvavan.evie.Models.links.ExternalLinkOpener;
import au.com.welvavan.evie.Models.sync.ProfileCache;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.kings0615.R;

import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfig
{
    /**
     * Null until the first getInstance call and again after reset, so a null here forces a full
     * reload on the next call.
     */
    private static AppConfig instance;

    private int profileId;

    // string, image and link caches
    private HashMap<String, String> stringCache;
    /**
     * Keys follow the form "<template>M<module>I<image>" here; stringCache uses S and linkCache
     * uses L in the same position.
     */
    private HashMap<String, String> imageCache;
    private HashMap<String, Integer> linkCache;
    /**
     * Parsed colours keyed by entries of colorIds; an index whose value failed to parse is absent,
     * so lookups fall back to a default.
     */
    private SparseIntArray colorCache;

    // redirects
    private HashMap<String, Integer[]> redirects;

    // additional values
    public String projectId;
    public String apiUrl;
    public int dataVersion;
    public String buildId;
    public String projectKey;
    /**
     * Becomes true only when the project loads with a valid delegate id, and stays false
     * otherwise.
     */
    public Boolean loaded;
    public Project settings;
    // admin users may export documents that are flagged as disabled
    public boolean adminMode;

    /**
     * Names at the root of the app's assets folder, used by hasAsset; empty when listing fails.
     */
    private List<String> assetFiles;

    /**
     * Counts getInstance calls since the last connectivity check.
     */
    private int accessCount;

    /**
     * Profile JSON from ProfileCache for the project's delegate id; null when none is loaded,
     * which the accessors treat as empty.
     */
    private JSONObject profile;

    /**
     * Built from profile on first request and then reused.
     */
    private List<Module> profileModuleLinks;

    /**
     * Colour indexes that loadColors reads from template 3, module 1; the order only sets the load
     * order.
     */
    private static int[] colorIds =
            new int[]{
                    1,
                    2, 3, 4,
                    5, 6, 7, 8, 9, 10, 11,
                    13,
                    14, 17,
                    15,
                    16,
                    20,
                    23,
                    26, 25,
                    22, 21,
                    29,
                    30
            };

    /**
     * Last known network state, shared by all callers; refreshed on creation, once every 31
     * getInstance calls and by refreshOnlineFlag.
     */
    public static boolean isOnline;

    /**
     * Starts with empty ids and loaded false; getInstance fills in the rest.
     */
    private AppConfig()
    {
        loaded = false;
        dataVersion = 0;
        profile = null;
        projectId = "";
        projectKey = "";
        buildId = "";
        apiUrl = "";
        accessCount = 0;
    }

    public static void refreshOnlineFlag(Context c)
    {
        isOnline = AppUtils.isNetworkAvailable(c);
    }

    /**
     * Gets the singleton instance of AppConfig. Needs a valid context to ensure the database is loaded if the instance
     * is being created
     * Also verifies the connection state so that isOnline is accurate, checks this every 30 attempts to
     * load the config from the database
     */
    public static synchronized AppConfig getInstance(Context c)
    {
        // First call only. Order matters: the project id selects the settings, and the string
        // cache must be filled before loadRedirects reads it.
        if (instance == null) {
            Log.i("EVENTAPP", "NEW INSTANCE");
            instance = new AppConfig();
            instance.projectId = AppUtils.getProjectId(c);
            instance.loadDatabase(c);
            // Without a valid project UUID, no settings, profile or API address are loaded, so
            // settings stays null and apiUrl stays empty.
            if (instance != null && AppUtils.isValidUuid(instance.projectId)) {
                Project p = new Project();
                p.loadProject(c, instance.projectId);
                instance.settings = p;
                // The profile, projectKey and loaded are set only when the project has a valid
                // delegate id.
                if (AppUtils.isValidUuid(p.delegateId)) {
                    instance.loadProfile(c, p.delegateId);
                    instance.projectKey = p.delegateId;
                    instance.loaded = true;
                }
                // A project stored with one specific legacy API address is switched to the default
                // API and saved, so the rewrite happens once per stored project.
                if (p.apiAddress != null && p.apiAddress.equals("https://tc.legacy.example")) {
                    p.apiAddress = ApiUrls.getDefaultApi();
                    p.saveProject(c);
                }
                instance.apiUrl = p.apiAddress;
                ApiUrls.setApiBase(instance.apiUrl);
                AppLog.logMessage("Api is " + instance.apiUrl);
            }
            instance.buildId = c.getString(R.string.buildId);
            instance.loadAssetList(c);
            instance.loadRedirects();
            AppConfig.isOnline = AppUtils.isNetworkAvailable(c);
            // Feature bits are stored per project, in an int preference whose key ends with the
            // project id.
            instance.featureFlags = AppUtils.getIntPref(c, "KEY_PROJECT_ELEMENTS_" + instance.projectId);
        }

        // The count reaches 31 before a recheck; if the check throws, the count stays above 30, so
        // the next call tries again.
        ++instance.accessCount;
        if (instance.accessCount > 30) {
            try {
                AppConfig.isOnline = AppUtils.isNetworkAvailable(c);
                instance.accessCount = 0;
            }
            catch (Exception x)
            {
            }
        }

        return instance;
    }

    /**
     * Drops the instance; the next getInstance rebuilds everything from the database and
     * preferences.
     */
    public static synchronized void reset()
    {
        instance = null;
    }

    private void loadProfile(Context context, String key)
    {
        profile = ProfileCache.loadProfile(context, key);
    }

    /**
     * Parses the profile on the first call only; a later setProfile does not rebuild this list.
     */
    public List<Module> getProfileModuleLinks()
    {
        if (profileModuleLinks == null) {
            parseProfileModuleLinks();
        }
        return profileModuleLinks;
    }

    /**
     * Collects the module ids of profile links whose template id equals type. Duplicates collapse
     * in the set, and a missing profile gives an empty set.
     */
    public HashSet<Integer> getModuleIdsByType(int type)
    {
        HashSet<Integer> ids = new HashSet<>();
        List<Module> links = getProfileModuleLinks();
        for (int i = 0; i < links.size(); ++i)
        {
            if (links.get(i).getTemplateId() == type)
            {
                ids.add(links.get(i).getModuleId());
            }
        }
        return ids;
    }

    /**
     * Reads moduleId and templateId from each profileModuleLinks entry; a malformed entry ends
     * parsing and keeps the entries read before it.
     */
    private void parseProfileModuleLinks()
    {
        profileModuleLinks = new ArrayList<>();
        if (profile != null && profile.has("profileModuleLinks")) {
            try {
                JSONArray arr = profile.getJSONArray("profileModuleLinks");
                for (int i = 0; i < arr.length(); ++i) {
                    JSONObject obj = arr.getJSONObject(i);
                    Module m = new Module(obj.getInt("moduleId"), obj.getInt("templateId"));
                    profileModuleLinks.add(m);
                }
            } catch (Exception x) {

            }
        }
    }

    public String getProfileString(String key)
    {
        // A missing key yields "" rather than null, through the default branch.
        return getProfileStringOrDefault(key, null);
    }

    public boolean hasProjectKey()
    {
        return AppUtils.isValidUuid(projectKey);
    }

    /**
     * Serialises the profile, or returns "{}" when none is loaded.
     */
    public String profileJson()
    {
        return profile == null ? "{}" : profile.toString();
    }

    private int featureFlags;

    public int getFeatureFlags()
    {
        return featureFlags;
    }

    public boolean hasFeatureFlag(int flag)
    {
        // True only when every bit of flag is set: with featureFlags 6 (binary 110), flag 2 gives
        // true and flag 3 gives false; flag 0 always gives true.
        return (featureFlags & flag) == flag;
    }

    /**
     * Returns the profile value when it is present and readable as a string; otherwise returns
     * def, with a null def turned into "".
     */
    public String getProfileStringOrDefault(String key, String def)
    {
        String ret = null;
        if (profile != null && profile.has(key))
        {
            try
            {
                ret = profile.getString(key);
                Log.i("EVENTAPP", ret);
                return ret;
            }
            catch (Exception x)
            {
            }
        }

        return def == null ? "" : def;
    }

    /**
     * Lists only the top level of the assets folder; on IOException the list is empty, so hasAsset
     * reports false.
     */
    private void loadAssetList(Context c)
    {
        AssetManager man = c.getAssets();
        try
        {
            assetFiles = Arrays.asList(man.list(""));
        }
        catch (IOException x)
        {
            assetFiles = new ArrayList<>();
        }
    }

    /**
     * Queries the database directly rather than the cache, opening and closing it on each call.
     * Returns null when no row matches or the query fails; the ids are formatted as integers, so
     * the SQL holds only digits there.
     */
    public static String getResString(Context c, int templateId, int moduleId, int stringId)
    {
        String sql = String.format(
                Locale.ENGLISH,
                "SELECT string_value FROM res_string WHERE module_template_id = %d AND module_id = %d AND string_id = %d",
                templateId,
                moduleId,
                stringId);
        String res = null;
        SQLiteDatabase db = null;
        try
        {
            db = AppUtils.getDatabase(c);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                res = cursor.getString(0);
            }
            cursor.close();
        }
        catch (Exception x)
        {
            Log.i("LOAD", "LoadMultilinksByParent: " + x.getMessage());
        }
        finally
        {
            if (db != null) {
                db.close();
            }
        }

        return res;
    }

    /**
     * Groups child ids under their parent id for links whose child template is 5: rows (10,3),
     * (10,4), (11,7) give {10:[3,4], 11:[7]}. Returns an empty map when nothing matches and null
     * when the query fails.
     */
    public static HashMap<Integer, ArrayList<Integer>> loadMultilinks(Context c, int parentTemplateId)
    {

        HashMap<Integer, ArrayList<Integer>> map = null;
        String sql = String.format(
                Locale.ENGLISH,
                "SELECT parent_module_id, child_module_id FROM res_multilink WHERE parent_template_id = %d AND child_template_id = 5",
                parentTemplateId);
        SQLiteDatabase db = null;
        try
        {
            map = new HashMap<>();
            db = AppUtils.getDatabase(c);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    if (map.containsKey(cursor.getInt(0))) {
                        map.get(cursor.getInt(0)).add(cursor.getInt(1));
                    } else {
                        ArrayList<Integer> ids = new ArrayList<>();
                        ids.add(cursor.getInt(1));
                        map.put(cursor.getInt(0), ids);
                    }
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception x) {
            map = null;
        }
        finally {
            if (db != null) {
                db.close();
            }
        }

        return map;
    }



    public static String getLocalizedString(Context c, String category)
    {
        return ExternalLinkOpener.getLocalizedString(c, category);
    }

    /**
     * Joins the project, build, device and profile ids as key=value pairs; any exception,
     * including one from getInstance, yields an empty string.
     */
    public static String buildQueryString(Context c)
    {
        try
        {
            AppConfig appCfg = getInstance(c);
            String ret = String.format("projectId=%s&buildId=%s&deviceId=%s&profileId=%s",
                    appCfg.projectId,
                    appCfg.buildId,
                    AppUtils.getDeviceId(c),
                    Project.getDelegateIdForProject(c, appCfg.projectId));
            return ret;
        } catch (Exception ex)
        {
            return "";
        }
    }

    public static RequestParams createDefaultParams(Context c)
    {
        return createRequestParams(c, 1);
    }

    /**
     * Stamps the same four identity fields as buildQueryString. requestVersion is added only for
     * versions above 1, so version 1 requests carry no version field.
     */
    public static RequestParams createRequestParams(Context c, int version)
    {
        AppConfig appCfg = getInstance(c);

        RequestParams p = new RequestParams();

        p.put("projectId", appCfg.projectId);
        p.put("buildId", appCfg.buildId);
        p.put("deviceId", AppUtils.getDeviceId(c));
        p.put("profileId", Project.getDelegateIdForProject(c, appCfg.projectId));
        if (version > 1)
        {
            p.put("requestVersion", version);
        }

        return p;
    }

    public static JSONObject createDefaultJson(Context c)
    {
        return createRequestJson(c, 1);
    }

    /**
     * Carries the same fields as createRequestParams, as JSON; returns null if any put throws.
     */
    public static JSONObject createRequestJson(Context c, int version)
    {
        JSONObject j = new JSONObject();

        AppConfig appCfg = getInstance(c);
        try
        {
            j.put("projectId", appCfg.projectId);
            j.put("buildId", appCfg.buildId);
            j.put("deviceId", AppUtils.getDeviceId(c));
            j.put("profileId", Project.getDelegateIdForProject(c, appCfg.projectId));
            if (version > 1)
            {
                j.put("requestVersion", version);
            }
        }
        catch (Exception x)
        {
            j = null;
        }

        return j;
    }

    /**
     * Reads redirect rules from string 11 of template 1, module 1, one per line, as
     * fromTemplate,fromModule,toTemplate,toModule. The line "4,12,6,3" stores key "4M12" with
     * target [6,3]. Lines without exactly four fields, or with non-integer targets, are skipped.
     */
    private void loadRedirects()
    {
        redirects = new HashMap<>();

        try
        {
            String cfg = getStringValue(1, 1, 11);
            if (TextUtils.isEmpty(cfg))
            {
                return;
            }

            String[] lines = cfg.split("\\r?\\n");
            for (String l: lines)
            {
                String[] r = l.split(",");
                if (r.length == 4)
                {
                    try
                    {
                        // The source fields go into the key as raw text, so they match
                        // getRedirect's %d key only when written as plain integers without spaces.
                        redirects.put(String.format(Locale.ENGLISH, "%sM%s", r[0], r[1]),
                                new Integer[]{Integer.parseInt(r[2]), Integer.parseInt(r[3])}
                        );
                    }
                    catch (Exception x)
                    {

                    }
                }
            }
        }
        catch(Exception x)
        {
            AppLog.logMessage("Error building Redirects");
        }
    }

    public JSONObject getProfile() {
        return profile;
    }
    public void setProfile(JSONObject profile) {
        this.profile = profile;
    }

    /**
     * Non-numeric input is logged and leaves the current profile id unchanged.
     */
    public void setProfileIdFromString(String id)
    {
        try
        {
            setProfileId(Integer.parseInt(id));
        }
        catch(NumberFormatException ex)
        {
            AppLog.logMessage(ex.getMessage());
        }
    }

    public void setProfileId(int id)
    {
        this.profileId = id;
    }

    /**
     * Returns the configured target for the pair, or the pair itself when no redirect exists, so
     * callers always get a usable template and module.
     */
    public Integer[] getRedirect(int templateId, int moduleId)
    {
        String key = String.format(Locale.ENGLISH, "%dM%d", templateId, moduleId);
        if (redirects.containsKey(key))
        {
            return redirects.get(key);
        }
        return new Integer[]{templateId, moduleId};
    }

    public boolean hasAsset(final  String assetName)
    {
        if (assetFiles != null) {
            return assetFiles.contains(assetName);
        }

        return false;
    }

    /**
     * Feature 15 selects 0.41666… instead of 0.5625.
     */
    public float getAspectRatio()
    {
        return isFeatureEnabled(15) ? 0.41666666666667f : 0.5625f;
    }

    /**
     * App strings live under template 7, module 1.
     */
    public String getAppString(int stringId)
    {
        String s = getStringValue(7, 1, stringId);

        return s;
    }

    /**
     * Returns the cached value, with translations already applied over base strings, or "" when
     * the key is absent.
     */
    public String getStringValue(int templateId, int moduleId, int stringId)
    {
        String key = String.format(Locale.ENGLISH, "%dM%dS%d", templateId, moduleId, stringId);
        if (stringCache.containsKey(key))
        {
            return stringCache.get(key);
        }

        return "";
    }

    public String getModuleStringValue(ModuleIdentity m, int stringId)
    {
        if (m == null)
        {
            return "";
        }

        return getStringValue(m.getTemplateId(), m.getModuleId(), stringId);
    }

    /**
     * A missing key makes parseInt receive null and throw, so missing and non-numeric values both
     * give 0.
     */
    public int getIntValue(int templateId, int moduleId, int stringId)
    {
        int val;
        try
        {
            val = Integer.parseInt(stringCache.get(Integer.toString(templateId) + 'M'
                    + Integer.toString(moduleId) + 'S'
                    + Integer.toString(stringId)));
        }
        catch(Exception x)
        {
            Log.i("getString Error:", x.getMessage());
            val = 0;
        }

        return val;
    }

    /**
     * Same as getIntValue for a module; a null module also ends in the catch and gives 0.
     */
    public int getModuleIntValue(ModuleIdentity m, int stringId)
    {
        int val;
        try
        {
            val = Integer.parseInt(stringCache.get(Integer.toString(m.getTemplateId()) + 'M'
                    + Integer.toString(m.getModuleId()) + 'S'
                    + Integer.toString(stringId)));
        }
        catch(Exception x)
        {
            Log.i("getString Error:", x.getMessage());
            val = 0;
        }

        return val;
    }

    /**
     * Only the exact text "1" counts as set; "true", " 1" or a missing key give false.
     */
    public boolean isFlagSet(int templateId, int moduleId, int stringId)
    {
        String val = getStringValue(templateId, moduleId, stringId);

        return val != null && val.equals("1");
    }

    public boolean isModuleFlagSet(ModuleIdentity m, int stringId)
    {
        String val = getStringValue(m.getTemplateId(), m.getModuleId(), stringId);

        return val != null && val.equals("1");
    }

    /**
     * Feature switches are strings under template 1, module 1.
     */
    public boolean isFeatureEnabled(int featureFlag)
    {
        return isFlagSet(1, 1, featureFlag);
    }

    /**
     * Option switches are strings under template 2, module 1.
     */
    public boolean isOptionEnabled(int optionFlag)
    {
        return isFlagSet(2, 1, optionFlag);
    }

    public String getModuleImageUrl(ModuleIdentity module, int imageId)
    {
        return getImageUrl(module.getTemplateId(), module.getModuleId(), imageId);
    }


    /**
     * Unlike string lookups, a missing image gives null.
     */
    public String getImageUrl(int templateId, int moduleId, int imageId)
    {
        String imageName = null;

        String key = String.format(Locale.ENGLISH, "%dM%dI%d", templateId, moduleId, imageId);

        if (imageCache.containsKey(key))
        {
            imageName = imageCache.get(key);
        }

        return imageName;
    }


    /**
     * A missing link gives 0.
     */
    public int getLinkValue(int templateId, int moduleId, int linkId)
    {
        String key = String.format(Locale.ENGLISH, "%dM%dL%d", templateId, moduleId, linkId);

        if (linkCache.containsKey(key))
        {
            return linkCache.get(key);
        }

        return 0;
    }

    public int getModuleLinkValue(ModuleIdentity m, int linkId)
    {
        return getLinkValue(m.getTemplateId(), m.getModuleId(), linkId);
    }

    /**
     * The default 0xFF2D2D2D is an opaque dark grey.
     */
    public int getColor(int colorIndex) { return getColorOrDefault(colorIndex, 0xFF2D2D2D); }

    /**
     * Returns default_value for any index that loadColors did not store.
     */
    public int getColorOrDefault(int colorIndex, int default_value)
    {
        int color = default_value;

        try
        {
            color = colorCache.get(colorIndex, default_value);
        }
        catch (Exception x)
        {
        }

        return color;
    }

    public String getBaseUrl(boolean menu)
    {
        // Menu icons share one base URL; other icons use a project-specific URL formatted with
        // projectId.
        String baseUrl = menu ? ApiUrls.menuIconsUrl : String.format(Locale.ENGLISH, ApiUrls.projectIconsUrl, projectId);
        return baseUrl;
    }

    public String getCdnUrl()
    {
        return String.format(Locale.ENGLISH, ApiUrls.delegatesUrl, projectId);
    }

    /**
     * Compares the current Wi-Fi SSID with the one stored in string 210. A match returns string
     * 211; anything else, including no Wi-Fi (a null SSID), returns string 212.
     */
    public String getWifiDependentString(Context ctx)
    {
        String ssid = getStringValue(210, 1, 210);

        String cSsid = getWifiSsid(ctx);
        if (ssid.equals(cSsid))
        {
            return getStringValue(210, 1, 211);
        } else
        {
            return getStringValue(210, 1, 212);
        }
    }

    /**
     * Returns null when Wi-Fi is not connected or no connection info exists.
     */
    public String getWifiSsid(Context ctx)
    {
        ConnectivityManager connection = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = connection.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
        if (wifi.isConnected()) {
            WifiManager wifiManager = (WifiManager)ctx.getSystemService(ctx.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null)
            {
                String res = info.getSSID();
                // Strips the first and last characters, the quotes the platform puts around SSIDs:
                // "\"Office\"" becomes Office. Values of two characters or fewer pass through
                // unchanged.
                if (res.length() > 2)
                {
                    res = res.substring(1, res.length() - 1);
                }
                return res;
            }
        }

        return null;
    }

    /**
     * Parses each colour index from template 3, module 1 into colorCache; values that fail are
     * skipped, so getColor falls back to its default.
     */
    public void loadColors(Context context)
    {
        for (int i = 0; i < colorIds.length; ++i)
        {
            try
            {
                String res = getStringValue( 3, 1, colorIds[i]);

                // Normalises to a form Color.parseColor accepts. "FF0000" becomes "#FF0000"; a
                // seven-character bare value keeps its first six characters, so "FF00001" becomes
                // "#FF0000". A value starting with '#' keeps '#' plus six characters, so
                // "#FF000080" becomes "#FF0000". An empty value throws at charAt and is skipped.
                if (res.length() == 6 || res.length() == 8) {
                    res = "#" + res;
                } else if (res.charAt(0) != '#') {
                    res = "#" + res.substring(0, 6);
                } else {
                    res = res.substring(0, 7);
                }

                int cv = Color.parseColor(res);
                colorCache.put(colorIds[i], cv);
            }
            catch(Exception x)
            {
                continue;
            }
        }
    }

    /**
     * Reads every resource table into fresh caches, replacing earlier contents; a failing query
     * leaves the caches holding what was read before it. Each table relies on column order: the
     * first three columns form the key and the fourth holds the value.
     */
    public void loadDatabase(Context c)
    {
        AppUtils.setupDatabases(c);

        String dbPath = DatabaseManager.projectDbPath(c);
        SQLiteDatabase db = AppUtils.openDatabase(dbPath);

        stringCache = new HashMap<>();
        imageCache = new HashMap<>();
        linkCache = new HashMap<>();
        colorCache = new SparseIntArray(colorIds.length);

        try
        {
            Cursor c2 = db.rawQuery("SELECT * FROM res_string", null);

            if (c2.moveToFirst())
            {
                do
                {
                    // Keys use the stored text of the id columns, which matches getStringValue's
                    // %d keys when the ids are stored as plain integers.
                    String key = c2.getString(0) + 'M' + c2.getString(1) + 'S' + c2.getString(2);
                    stringCache.put(key, c2.getString(3));
                }
                while (c2.moveToNext());
            }

            Log.i("EVENTAPP", "String Count: " + stringCache.size());
            c2.close();

            // Translation rows are read after base strings, so a translation replaces the base
            // value with the same key.
            c2 = db.rawQuery("SELECT * FROM res_string_translation", null);

            if (c2.moveToFirst())
            {
                do
                {
                    String key = c2.getString(0) + 'M' + c2.getString(1) + 'S' + c2.getString(2);
                    stringCache.put(key, c2.getString(3));
                }
                while (c2.moveToNext());
            }

            c2 = db.rawQuery("SELECT * FROM res_image", null);
            if (c2.moveToFirst())
            {
                do
                {
                    String key = c2.getString(0) + 'M' + c2.getString(1) + 'I' + c2.getString(2);
                    imageCache.put(key, c2.getString(3));
                }
                while (c2.moveToNext());
            }

            c2.close();

            c2 = db.rawQuery("SELECT * FROM res_link", null);
            if (c2.moveToFirst())
            {
                do
                {
                    String key = c2.getString(0) + 'M' + c2.getString(1) + 'L' + c2.getString(2);
                    linkCache.put(key, c2.getInt(3));
                }
                while (c2.moveToNext());
            }
            c2.close();

            // Colours come from the string cache, so this must run after the string tables load.
            loadColors(c);
        }
        catch (Exception ex)
        {
            Log.e("Database", "MSG: "+ex.getMessage());

        }
        finally
        {
            if (db != null) {
                db.close();
            }
        }
    }
}
