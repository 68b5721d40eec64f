/*
 * Reads and applies versioned SQL updates to the project database. getStoredVersions reads the
 * data, schema and language versions from the first row of res_version. executeSqlList runs a
 * batch of statements in one transaction and then resets the cached AppConfig. executeJsonSql and
 * resetLanguageTranslations both feed their statements into executeSqlList. The timestamp helpers
 * store the current time as a GMT string preference.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SqlUpdater {

    private static final String VERSION_TABLE = "CREATE TABLE IF NOT EXISTS res_version (data_version INTEGER, schema_version INTEGER, language_version INTEGER)";

    public static int[] getStoredVersions(Context context) {
        // -1 in every slot means the database could not be opened. Once it opens, the slots start
        // at 0, so an empty res_version reads as 0, 0, 0, and an exception after that keeps
        // whatever was already read.
        int[] versions = new int[]{-1, -1, -1};
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseManager.projectDbPath(context));
            if (db == null) {
                return versions;
            }
            // Creating the table first lets the SELECT run on a database that never had one.
            db.execSQL(VERSION_TABLE);
            versions = new int[]{0, 0, 0};
            Cursor c = db.rawQuery("SELECT data_version, schema_version, language_version FROM res_version LIMIT 1", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    versions[0] = c.getInt(0);
                    versions[1] = c.getInt(1);
                    versions[2] = c.getInt(2);
                }
                c.close();
            }
        } catch (Exception ex) {
            Log.i("WELVAVAN", "getStoredVersions: " + ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return versions;
    }

    public static boolean executeJsonSql(Context context, JSONArray commands) {
        ArrayList<String> statements = new ArrayList<>();
        try {
            // Every element is read before anything runs; if one can't be read as a string,
            // nothing is executed and false is returned.
            for (int i = 0; i < commands.length(); i++) {
                statements.add(commands.getString(i));
            }
        } catch (Exception ex) {
            Log.i("WELVAVAN", "executeJsonSql: " + ex.getMessage());
            return false;
        }
        return executeSqlList(context, statements);
    }

    public static boolean executeSqlList(Context context, ArrayList<String> statements) {
        // An empty batch counts as success without opening the database.
        if (statements.size() == 0) {
            return true;
        }
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseManager.projectDbPath(context));
            if (db == null) {
                return false;
            }
            db.execSQL(VERSION_TABLE);
            db.beginTransaction();
            try {
                for (String sql : statements) {
                    // Null and blank statements are skipped. If any statement throws,
                    // setTransactionSuccessful is never reached, so endTransaction rolls back the
                    // whole batch and the outer catch returns false.
                    if (sql != null && sql.trim().length() > 0) {
                        db.execSQL(sql);
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // the cached config predates these commands
            AppConfig.reset();
            return true;
        } catch (Exception ex) {
            Log.i("WELVAVAN", "executeSqlList: " + ex.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    // so the next update sends the whole new language
    public static void resetLanguageTranslations(Context context) {
        ArrayList<String> statements = new ArrayList<>();
        statements.add("DELETE FROM res_string_translation");
        statements.add("UPDATE res_version SET language_version = 0");
        // The result of executeSqlList is not checked here, and AppConfig.reset runs whether or
        // not the batch committed.
        executeSqlList(context, statements);
        AppConfig.reset();
    }

    public static void saveLatestUpdate(Context context) {
        // The key includes the project id, so each project keeps its own latest-update time.
        saveTimestamp(context, "KEY_LATEST_UPDATE_" + AppUtils.getProjectId(context));
    }

    public static void saveTimestamp(Context context, String key) {
        // The fixed yyyy-MM-dd HH:mm:ss pattern in GMT gives values that sort as strings in time
        // order, whatever the device's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        AppUtils.putStringPref(context, key, sdf.format(new Date()));
    }
}
