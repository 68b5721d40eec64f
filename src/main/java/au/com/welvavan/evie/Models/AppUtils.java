package au.com.welvavan.evie.Models;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.kings0615.R;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for preferences, files, databases, HTTP, web views and device checks. The class
 * cannot be instantiated.
 */
public final class AppUtils {

    private static final Pattern UUID_PATTERN =
            Pattern.compile("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$");

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * Set on every preference access. isDebuggable returns false until some preference has been
     * read or written.
     */
    private static volatile Context appContext;

    private AppUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        // The application context is preferred, so the static field does not hold an Activity. The
        // given context is used if it is null.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        appContext = app;
        // All preferences live in one private file named after the package.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    public static String getStringPref(Context context, String key) {
        return getStringPrefOrDefault(context, key, "");
    }

    public static String getStringPrefOrDefault(Context context, String key, String defaultValue) {
        // A key stored with a different type throws ClassCastException, and the caller gets the
        // default instead.
        try {
            return prefs(context).getString(key, defaultValue);
        } catch (ClassCastException ex) {
            return defaultValue;
        }
    }

    public static void putStringPref(Context context, String key, String value) {
        // apply writes to disk in the background. The new value can be read back at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getIntPref(Context context, String key) {
        return getIntPrefOrDefault(context, key, 0);
    }

    public static int getIntPrefOrDefault(Context context, String key, int defaultValue) {
        try {
            return prefs(context).getInt(key, defaultValue);
        } catch (ClassCastException ex) {
            return defaultValue;
        }
    }

    public static void putIntPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key) {
        try {
            return prefs(context).getBoolean(key, false);
        } catch (ClassCastException ex) {
            return false;
        }
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // read back with getStringPref
    public static void putJsonArrayPref(Context context, String key, JSONArray value) {
        // A null array is stored as "".
        putStringPref(context, key, value == null ? "" : value.toString());
    }

    /**
     * Synchronized so two callers cannot each create a different id. A missing or malformed stored
     * id is replaced by a new random UUID. commit writes synchronously, so the id is on disk
     * before it is returned.
     */
    public static synchronized String getDeviceId(Context context) {
        String id = getStringPref(context, "KEY_DEVICE_ID");
        if (!isValidUuid(id)) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("KEY_DEVICE_ID", id).commit();
        }
        return id;
    }

    public static String getProjectId(Context context) {
        return getStringPref(context, "KEY_PROJECT_ID");
    }

    public static String getChecksumSalt(Context context) {
        return getStringPref(context, "KEY_PROJECT_REFERENCE");
    }

    public static String getDatabasesDirectory(Context context) {
        // Returns the database directory with a trailing separator and creates it if needed.
        File dir = context.getDatabasePath("projects.sqlite").getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + File.separator;
    }

    public static void setupDatabases(Context context) {
        // The projects database is always prepared. The user database is copied and then migrated
        // from its version 2 path, but only once a project id is stored.
        DatabaseManager.copyProjectsDbIfMissing(context, DatabaseManager.projectsDbPath(context));
        if (hasValue(getProjectId(context))) {
            DatabaseManager.copyUserDbIfMissing(context, DatabaseManager.projectDbPath(context));
            DatabaseManager.migrateUserDb(context, DatabaseManager.userDbPathForVersion(context, 2), DatabaseManager.userDbPath(context));
        }
    }

    public static SQLiteDatabase getDatabase(Context context) {
        return openDatabase(DatabaseManager.projectDbPath(context));
    }

    public static SQLiteDatabase getDatabase(String path) {
        return openDatabase(path);
    }

    public static SQLiteDatabase openDatabase(String path) {
        // A blank path or a missing file returns null instead of letting SQLite throw.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            // NO_LOCALIZED_COLLATORS skips setting up the localized collator for this connection.
            return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception ex) {
            AppLog.logMessage("openDatabase " + path + ": " + ex.getMessage());
            return null;
        }
    }

    public static boolean copyAssetToPath(Context context, String assetName, String path) {
        InputStream in = null;
        OutputStream out = null;
        File target = new File(path);
        try {
            in = context.getAssets().open(assetName);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(target);
            copy(in, out);
            return true;
        } catch (IOException ex) {
            // A non-null out means the target was created, so the partial file is deleted. If
            // opening the asset failed, no file exists.
            if (out != null) {
                target.delete();
            }
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static File getCacheDirectory(Context context) {
        File dir = context.getCacheDir();
        if (dir == null) {
            // Fallback path used when getCacheDir returns null.
            dir = new File("/data/data/" + context.getPackageName() + "/cache/");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCachedFile(Context context, String fileName) {
        File file = new File(getCacheDirectory(context), fileName);
        // Returns null when the file does not exist. getContentFile always returns the path.
        return file.exists() ? file : null;
    }

    public static File getContentFile(Context context, String fileName) {
        return new File(getCacheDirectory(context), fileName);
    }

    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readText(in);
        } catch (IOException ex) {
            AppLog.logMessage("readFile " + path + ": " + ex.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static boolean writeFile(String path, String content) {
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // Null content writes an empty file. Text is always written as UTF-8.
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException ex) {
            AppLog.logMessage("writeFile " + path + ": " + ex.getMessage());
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static void unzip(File zipFile, File targetDir) throws IOException {
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // The trailing separator stops a sibling such as "/cache/abc2" from passing as inside
        // "/cache/abc". An entry like "../x" aborts the whole unzip with an IOException, and files
        // already written are kept.
        String rootPath = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Zip entry outside of the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream os = new FileOutputStream(out);
                    try {
                        // copy reads only up to the end of the current entry.
                        copy(zip, os);
                    } finally {
                        os.close();
                    }
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
    }

    public static boolean extractMapOnFirstRun(Context context) {
        // Once the flag is set, this returns true without checking that the folder still exists.
        if (getBooleanPref(context, "KEY_MAP_EXTRACTED")) {
            return true;
        }
        // The external files directory is null when shared storage is not available.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File mapDir = new File(root, ".here-maps");
        // On failure the flag is left unset, so the next run tries again.
        if (!mapDir.exists() && !mapDir.mkdirs()) {
            return false;
        }
        putBooleanPref(context, "KEY_MAP_EXTRACTED", true);
        return true;
    }

    public static String httpGet(String url) {
        return request("GET", url, null);
    }

    public static String httpPostJson(JSONObject body, String url) {
        // A null body is sent as "{}".
        return request("POST", url, body == null ? "{}" : body.toString());
    }

    public static JSONObject fetchJson(String url) {
        return toJsonObject(httpGet(url));
    }

    public static JSONArray fetchJsonArray(String url) {
        String text = httpGet(url);
        if (text == null) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (Exception ex) {
            AppLog.logMessage("fetchJsonArray " + url + ": " + ex.getMessage());
            return null;
        }
    }

    public static JSONObject postJson(JSONObject body, String url) {
        return toJsonObject(httpPostJson(body, url));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns the response body for a 2xx status. A blank address, any other status or any
     * exception returns null and is logged. Connecting is limited to 15 s and reading to 30 s.
     */
    private static String request(String method, String address, String body) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                byte[] data = body.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Fixed-length mode sends a Content-Length header instead of chunking the body.
                connection.setFixedLengthStreamingMode(data.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                AppLog.logMessage(method + " " + address + " returned " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return readText(in);
            } finally {
                in.close();
            }
        } catch (Exception ex) {
            AppLog.logMessage(method + " " + address + ": " + ex.getMessage());
            return null;
        } finally {
            // Disconnecting in finally releases the connection on every path, including errors.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JSONObject toJsonObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception ex) {
            AppLog.logMessage("Invalid JSON reply: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Parameters are appended directly to the page content URL. For example, template 3 and module
     * 7 add "templateId=3&moduleId=7". The default query and the header query follow, each after
     * "&", when non-empty.
     */
    public static String buildPageUrl(Context context, CoreLayoutFragment fragment, int templateId, int moduleId, PageHeader header) {
        StringBuilder url = new StringBuilder(ApiUrls.getPageContentUrl());
        url.append(String.format(Locale.ENGLISH, "templateId=%d&moduleId=%d", templateId, moduleId));
        String defaults = AppConfig.buildQueryString(context);
        if (!TextUtils.isEmpty(defaults)) {
            url.append('&').append(defaults);
        }
        if (header != null && header.additionalQueryString != null) {
            String extra = header.buildQueryString();
            if (!TextUtils.isEmpty(extra)) {
                url.append('&').append(extra);
            }
        }
        return url.toString();
    }

    public static String getUserAgent(WebView webView) {
        String agent = webView.getSettings().getUserAgentString();
        Context context = webView.getContext();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception ex) {
            // version stays empty
        }
        // Example result: "<agent> EvieApp/<version> (<package>)". The version is empty if it
        // cannot be read.
        return (agent == null ? "" : agent) + " EvieApp/" + version + " (" + context.getPackageName() + ")";
    }

    // cookies are needed by the web forms
    public static void prepareWebView(Context context) {
        // Before Lollipop, CookieSyncManager has to exist before CookieManager is used.
        if (!isLollipopOrLater()) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Lollipop and later remove cookies and flush to storage. Older versions sync through
        // CookieSyncManager.
        if (isLollipopOrLater()) {
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
            syncManager.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            syncManager.stopSync();
            syncManager.sync();
        }
    }

    public static String ensureHttpScheme(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        String trimmed = address.trim();
        if (trimmed.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return trimmed;
        }
        if (trimmed.startsWith("//")) {
            return "http:" + trimmed;
        }
        return "http://" + trimmed;
    }

    public static int dpToPx(int dp, Context context) {
        // Rounded to the nearest pixel: 92 dp at density 1.5 gives 138 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display != null) {
            display.getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform defines no such dimen.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static String getTabletAwareCode(Context context) {
        return isTablet(context) ? "androidtablet" : "android";
    }

    public static int getTabletAwareIndex(Context context) {
        return isTablet(context) ? 2 : 1;
    }

    private static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isColorDark(int color) {
        // Weighted brightness from 0 to 1. Pure red gives 0.299, which counts as dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    public static void revealView(View view) {
        revealViewAt(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    public static void revealViewAt(View view, int x, int y) {
        // Uses a circular reveal only on Lollipop and later, with the view attached and sized.
        // Otherwise the view is shown at once.
        if (isLollipopOrLater() && view.isAttachedToWindow() && view.getWidth() > 0 && view.getHeight() > 0) {
            // The radius reaches the corner farthest from (x, y). For a 100x50 view revealed from
            // its centre, that is hypot(50, 25), about 55.9.
            float radius = (float) Math.hypot(Math.max(x, view.getWidth() - x), Math.max(y, view.getHeight() - y));
            Animator animator = ViewAnimationUtils.createCircularReveal(view, x, y, 0, radius);
            view.setVisibility(View.VISIBLE);
            animator.start();
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void fadeInView(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).start();
    }

    public static boolean hasValue(String value) {
        return !TextUtils.isEmpty(value);
    }

    public static boolean isValidUuid(String value) {
        return value != null && UUID_PATTERN.matcher(value).matches();
    }

    public static String getOrdinalSuffix(int number) {
        int n = Math.abs(number);
        // 11, 12 and 13 take "th", as do 111th and 112th. Otherwise the last digit decides: 21st,
        // 22nd, 23rd. Negative numbers use their absolute value.
        if (n % 100 >= 11 && n % 100 <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static String getUtcTimestamp() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe,
        // across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    public static boolean isInBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Foreground and visible both count as not in the background.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    public static boolean isDebuggable() {
        Context context = appContext;
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // Bugsnag calls throw unless started
    public static void startBugsnag(Context context) {
        try {
            // Without a manifest key, Bugsnag still starts, but with no release stage enabled and
            // automatic error and session tracking turned off.
            if (!TextUtils.isEmpty(getBugsnagApiKey(context))) {
                Bugsnag.start(context);
            } else {
                Configuration config = new Configuration("00000000000000000000000000000000");
                config.setEnabledReleaseStages(Collections.<String>emptySet());
                config.setAutoDetectErrors(false);
                config.setAutoTrackSessions(false);
                Bugsnag.start(context, config);
            }
        } catch (Exception ex) {
            AppLog.logMessage("Bugsnag not started: " + ex.getMessage());
        }
    }

    private static String getBugsnagApiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // The key is read from the manifest meta-data. Missing meta-data or any lookup error
            // returns null.
            return data == null ? null : data.getString("com.bugsnag.android.API_KEY");
        } catch (Exception ex) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        // Bytes are always decoded as UTF-8, whatever charset the server declares.
        return bytes.toString("UTF-8");
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                // nothing to do
            }
        }
    }
}
