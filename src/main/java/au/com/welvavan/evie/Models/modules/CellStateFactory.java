/*
 * Reads and writes ModuleStatus rows in the module_status table of the user database. Each query
 * opens the database, maps every cursor row through ModuleStatus.loadFromCursor and closes the
 * database again. On failure, queries log and return an empty list or zero. prepare inserts a
 * default row for each module of a template that has none, so once saved, lookups by template find
 * a row per module. saveAll writes a batch from ModuleStatus.buildSaveSql in one transaction.
 */
package au.com.welvavan.evie.Models.modules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CellStateFactory {

    // session attendance (22), handouts/booths (86)
    private static final int[] TRACKED_TEMPLATES = {22, 86};

    /**
     * Only checks templateId against TRACKED_TEMPLATES; the context is not used.
     */
    public static boolean isTrackable(Context context, int templateId) {
        for (int tracked : TRACKED_TEMPLATES) {
            if (tracked == templateId) {
                return true;
            }
        }
        return false;
    }

    public static ModuleStatus loadStatus(Context context, ModuleIdentity module) {
        ModuleStatus status = new ModuleStatus();
        status.loadForModule(context, module);
        return status;
    }

    /**
     * Builds a Module from the two ids and loads through the ModuleIdentity overload.
     */
    public static ModuleStatus loadStatus(Context context, int templateId, int moduleId) {
        return loadStatus(context, new Module(moduleId, templateId));
    }

    public static HashMap<String, ModuleStatus> loadStates(Context context) {
        HashMap<String, ModuleStatus> result = new HashMap<>();
        for (ModuleStatus status : query(context, "SELECT * FROM module_status")) {
            // Keys join the template and module ids with 'M', so template 4, module 5 maps to
            // "4M5"; a later row with the same pair replaces an earlier one.
            result.put(String.format(Locale.ENGLISH, "%dM%d", status.templateId, status.moduleId), status);
        }
        return result;
    }

    public static HashMap<Integer, ModuleStatus> loadStates(Context context, int templateId) {
        HashMap<Integer, ModuleStatus> result = new HashMap<>();
        // Keyed by module id alone, since every row shares the one template.
        for (ModuleStatus status : getStateList(context, templateId)) {
            result.put(status.moduleId, status);
        }
        return result;
    }

    public static ArrayList<ModuleStatus> getStateList(Context context, int templateId) {
        return query(context, String.format(Locale.ENGLISH, "SELECT * FROM module_status WHERE template_id = %d ORDER BY module_id", templateId));
    }

    public static int getCount(Context context, int templateId) {
        // Counts only rows with visited = 1.
        return count(context, String.format(Locale.ENGLISH, "SELECT COUNT(*) FROM module_status WHERE template_id = %d AND visited = 1", templateId));
    }

    public static int getCountForIds(Context context, int templateId, String moduleIds) {
        // moduleIds must be digits separated by commas with no spaces, such as "3,7,12". Anything
        // else, including null or empty, returns 0 without running a query.
        if (moduleIds == null || !moduleIds.matches("\\d+(,\\d+)*")) {
            return 0;
        }
        return count(context, String.format(Locale.ENGLISH, "SELECT COUNT(*) FROM module_status WHERE template_id = %d AND visited = 1 AND module_id IN (%s)", templateId, moduleIds));
    }

    public static boolean saveAll(Context context, ArrayList<ModuleStatus> states) {
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseManager.userDbPath(context));
            // A statement that fails rolls back the whole batch and returns false; a database that
            // can't be opened also ends in false.
            db.beginTransaction();
            try {
                for (ModuleStatus status : states) {
                    db.execSQL(status.buildSaveSql());
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception ex) {
            Log.i("LOAD", "CellStateFactory.saveAll: " + ex.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    public static void clearStates(Context context, int templateId) {
        execute(context, String.format(Locale.ENGLISH, "DELETE FROM module_status WHERE template_id = %d", templateId));
    }

    public static void prepare(Context context, int templateId) {
        ArrayList<Integer> moduleIds = ModuleQueries.getModuleIdsForTemplate(context, templateId);
        // A template with no modules returns before reading module_status.
        if (moduleIds.size() == 0) {
            return;
        }
        HashMap<Integer, ModuleStatus> stored = loadStates(context, templateId);
        ArrayList<ModuleStatus> missing = new ArrayList<>();
        for (Integer moduleId : moduleIds) {
            // Existing rows are left alone, and only modules with no row get a default.
            if (!stored.containsKey(moduleId)) {
                ModuleStatus status = new ModuleStatus();
                status.templateId = templateId;
                status.moduleId = moduleId;
                status.latestComment = "";
                status.notes = "";
                missing.add(status);
            }
        }
        if (missing.size() > 0) {
            // The result of saveAll is not checked, so after a failed save those modules stay
            // without rows until prepare runs again.
            saveAll(context, missing);
        }
    }

    private static ArrayList<ModuleStatus> query(Context context, String sql) {
        ArrayList<ModuleStatus> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseManager.userDbPath(context));
            Cursor c = db.rawQuery(sql, null);
            if (c != null) {
                // An error returns the rows read so far, and an empty list when the database can't
                // be opened.
                while (c.moveToNext()) {
                    ModuleStatus status = new ModuleStatus();
                    status.loadFromCursor(c);
                    result.add(status);
                }
                c.close();
            }
        } catch (Exception ex) {
            Log.i("LOAD", "CellStateFactory.query: " + ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    private static int count(Context context, String sql) {
        // Zero covers both an empty result and any error.
        int result = 0;
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseManager.userDbPath(context));
            Cursor c = db.rawQuery(sql, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    result = c.getInt(0);
                }
                c.close();
            }
        } catch (Exception ex) {
            Log.i("LOAD", "CellStateFactory.count: " + ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    private static void execute(Context context, String sql) {
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseManager.userDbPath(context));
            // Errors are logged and swallowed, so clearStates gives no sign of failure.
            db.execSQL(sql);
        } catch (Exception ex) {
            Log.i("LOAD", "CellStateFactory.execute: " + ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
