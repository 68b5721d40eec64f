/*
 * Holds the per-user state of one module, stored as a row of module_status in the user database.
 * loadForModule fills the object from that row, or sets its ids and empty strings when no row
 * exists. save writes every field back through the statement from buildSaveSql. Each call opens
 * and closes its own database connection.
 */
package au.com.welvavan.evie.Models.modules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseManager;

import java.util.Locale;

public class ModuleStatus {
    public int templateId;
    public int moduleId;
    public boolean viewed;
    public String latestComment;
    public int rating;
    public boolean bookmarked;
    public String notes;
    public int flags;
    public boolean visited;

    /**
     * The cursor must already be on a row that contains all nine columns. viewed, bookmarked and
     * visited are true for any nonzero stored value.
     */
    public void loadFromCursor(Cursor c) {
        templateId = c.getInt(c.getColumnIndex("template_id"));
        moduleId = c.getInt(c.getColumnIndex("module_id"));
        viewed = c.getInt(c.getColumnIndex("viewed")) != 0;
        latestComment = c.getString(c.getColumnIndex("latest_comment"));
        rating = c.getInt(c.getColumnIndex("rating"));
        bookmarked = c.getInt(c.getColumnIndex("bookmarked")) != 0;
        notes = c.getString(c.getColumnIndex("notes"));
        flags = c.getInt(c.getColumnIndex("flags"));
        visited = c.getInt(c.getColumnIndex("visited")) != 0;

    }

    /**
     * Same as loadFromCursor, except latest_comment is never read. The cursor may omit that
     * column, and latestComment becomes "".
     */
    public void loadWithoutComment(Cursor c) {
        templateId = c.getInt(c.getColumnIndex("template_id"));
        moduleId = c.getInt(c.getColumnIndex("module_id"));
        viewed = c.getInt(c.getColumnIndex("viewed")) != 0;
        latestComment = "";
        rating = c.getInt(c.getColumnIndex("rating"));
        bookmarked = c.getInt(c.getColumnIndex("bookmarked")) != 0;
        notes = c.getString(c.getColumnIndex("notes"));
        flags = c.getInt(c.getColumnIndex("flags"));
        visited = c.getInt(c.getColumnIndex("visited")) != 0;
    }

    /**
     * Returns true only when a row was found and loaded. It returns false both when there is no
     * row and on error, so false alone does not say which happened.
     */
    public boolean loadForModule(Context context, ModuleIdentity module) {
        String query = String.format(Locale.ENGLISH, "SELECT * FROM module_status WHERE template_id = %d AND module_id = %d", module.getTemplateId(), module.getModuleId());
        boolean re = true;
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseManager.userDbPath(context));
            Cursor c = db.rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                loadFromCursor(c);
            } else {
                //No saved status yet, default values
                templateId = module.getTemplateId();
                moduleId = module.getModuleId();
                notes = "";
                latestComment = "";
                re = false;
            }
            c.close();
        } catch (Exception ex) {
            AppLog.logMessage("ModuleStatusManager.getMapForTemplate: " + ex.getMessage());
            re = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return re;
    }

    /**
     * Returns false when opening the database or running the statement throws. The exception
     * message is logged.
     */
    public boolean save(Context context) {
        String query = buildSaveSql();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.openDatabase(DatabaseManager.userDbPath(context));
            db.execSQL(query);
        } catch (Exception ex) {
            AppLog.logMessage("ModuleStatusManager.save: " + ex.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Booleans are written as 1 or 0, matching the nonzero test used when loading. If the table
     * has a unique key on the two ids, SQLite's REPLACE removes the old row and inserts this one,
     * so one statement covers both a new status and an update.
     */
    public String buildSaveSql() {
        return String.format(Locale.ENGLISH, "REPLACE INTO module_status (template_id, module_id, viewed, latest_comment, rating, bookmarked, notes, flags, visited) VALUES(%d, %d, %d, '%s', %d, %d, '%s', %d, %d);",
                templateId, moduleId, (viewed ? 1 : 0), latestComment == null ? null : DatabaseManager.escapeSql(latestComment), rating, (bookmarked ? 1 : 0), DatabaseManager.escapeSql(notes), flags, (visited ? 1 : 0));
    }
}
