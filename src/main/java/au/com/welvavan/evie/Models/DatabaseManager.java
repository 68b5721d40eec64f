/*
 * Builds paths for the app's SQLite files and makes sure they exist, copying bundled assets when a
 * file is missing. User and project file names carry the project id; profile sync files carry the
 * project id and an entity id. openProfileSyncDb opens the sync file and, if that fails, calls
 * ensureProfileSyncDb, which creates or takes over the file. ensureProfileSyncDb then runs
 * syncUserData, which pushes favourites, bookmarks and notes from the v3 user database into their
 * stores and starts SyncManager.syncNow. migrateUserDb creates the v3 user file and moves data
 * across from an older one.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import au.com.welvavan.evie.Models.database.DatabaseMigrator;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.sync.SyncManager;

import java.io.File;
import java.util.Locale;

public class DatabaseManager {

    /**
     * Copies the bundled project_v2.sqlite asset to path only when no file is there; an existing
     * file is kept and only logged as valid, and a null or empty path is logged and ignored.
     */
    public static void copyUserDbIfMissing(Context c, String path) {

        // check that it has been set
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (!file.exists()) {
                // copy default database
                if (!AppUtils.copyAssetToPath(c, "project_v2.sqlite", path)) {
                    AppLog.logMessage("Failed to copy user database");
                }
            }
            else {
                AppLog.logMessage("Project Db Valid");
            }
        }
        else {
            AppLog.logMessage("user dbPath is null or empty");
        }
    }

    /**
     * Does work only when the v3 file at newPath is absent. The file is first created from the
     * user_v3.sqlite asset, and only if that copy succeeds and the old file exists is
     * DatabaseMigrator asked to move data across. Once the v3 file exists, later calls do nothing,
     * so migration runs at most once for each newly created file.
     */
    public static void migrateUserDb(Context c, String oldPath, String newPath) {

        // check that it has been set
        if (oldPath != null && oldPath.length() > 0) {

            // check if version 3 exists
            File file = new File(newPath);
            if (!file.exists()) {

                AppLog.logMessage("No V3");

                // copy default database
                if (!AppUtils.copyAssetToPath(c, "user_v3.sqlite", newPath)) {
                    Log.e("WELVAVAN","Failed to copy user database");
                }
                else {
                    // check if old database exists
                    File old = new File(oldPath);
                    if (old.exists()) {
                        // begin migration
                        DatabaseMigrator.migrate(oldPath, newPath);
                    }
                }
            }
            else {
                AppLog.logMessage("V3 Valid");
            }
        }
        else {
            AppLog.logMessage("user dbPath is null or empty");
        }
    }

    /**
     * Same copy-if-missing rule for the shared projects.sqlite asset; failures go to the system
     * log.
     */
    public static void copyProjectsDbIfMissing(Context c, String path) {

        // check that it has been set
        if (path != null && path.length() > 0) {

            // check if it exists
            File file = new File(path);
            if (!file.exists()) {
                if (!AppUtils.copyAssetToPath(c, "projects.sqlite", path)) {
                    Log.e("WELVAVAN", "Failed to copy user database");
                }
            }
        }
        else {
            Log.e("WELVAVAN","user dbPath is null or empty");
        }
    }

    /**
     * Appends the file name to root with no separator added. Version 3 with project id P gives
     * userdb_v3_P.sqlite, and version 2 gives user_v2_P.sqlite; Locale.ENGLISH keeps the digits
     * ASCII.
     */
    public static String userDbPathForVersion(Context c, int version) {

        String path = "";
        String root = AppUtils.getDatabasesDirectory(c);
        String projId = AppUtils.getProjectId(c);

        path += root;
        String dbFileName = String.format(Locale.ENGLISH, "user%s_v%d_%s.sqlite", version == 3 ? "db" : "", version, projId);

        path += dbFileName;
        return path;
    }

    public static String userDbPath(Context c) {
        // The current user database always uses the version 3 name.
        return userDbPathForVersion(c, 3);
    }

    public static String projectDbPath(Context c) {

        // starts with project database root directory
        String path = "";
        String root = AppUtils.getDatabasesDirectory(c);

        // get the project id
        String projId = AppUtils.getProjectId(c);

        // path for project database within root
        path += root;
        // For example, project id P gives project_v2_P.sqlite directly after root.
        String dbFileName = String.format(Locale.ENGLISH, "project_v2_%s.sqlite", projId);

        path += dbFileName;
        return path;
    }

    public static String projectsDbPath(Context c) {
        // One file shared by all projects, not keyed by project id.
        String path = AppUtils.getDatabasesDirectory(c) + "projects.sqlite";
        return path;
    }

    /**
     * Returns null when the project id is not a valid UUID. An invalid entity id falls back to the
     * all-zero id, so all such entities share one file per project. For example, project P and
     * entity E give root + profile_sync_P_E.sqlite.
     */
    private static String profileSyncDbPath(Context c, String projId, String entityId) {

        String projectId = projId;
        if (!AppUtils.isValidUuid(entityId)) {
            entityId = "00000000-0000-0000-0000-000000000000";
        }

        if (!AppUtils.isValidUuid(projectId)) {
            return null;
        }

        String path = String.format(Locale.ENGLISH, "%sprofile_sync_%s_%s.sqlite", AppUtils.getDatabasesDirectory(c), projectId, entityId);

        return path;
    }
    
    public static SQLiteDatabase openProfileSyncDb(Context c) {

        String projId = AppUtils.getProjectId(c);
        // The entity id is the configured project key, normalised here in the same way as in
        // profileSyncDbPath.
        String entityId = AppConfig.getInstance(c).projectKey;
        if (!AppUtils.isValidUuid(entityId)) {
            entityId = "00000000-0000-0000-0000-000000000000";
        }

        String path = profileSyncDbPath(c, projId, entityId);
        SQLiteDatabase db = AppUtils.openDatabase(path);
        // A null handle triggers creation and one retry; if the retry also fails, null is returned
        // to the caller.
        if (db == null) {
            AppLog.logMessage("Creating Profile Sync Db");
            ensureProfileSyncDb(c, projId, entityId);
            db = AppUtils.openDatabase(path);
        }

        return db;
    }

    /**
     * Makes sure the sync file for projectId and entityId exists, then pulls local user data into
     * it. For a real entity it first tries to take over the project's all-zero file by renaming
     * it, e.g. profile_sync_P_<zero>.sqlite becomes profile_sync_P_E.sqlite, so the next all-zero
     * request copies a fresh asset. Every early return skips syncUserData.
     */
    public static void ensureProfileSyncDb(Context c, String projectId, String entityId) {

        if (!"00000000-0000-0000-0000-000000000000".equals(entityId)) {

            if (!AppUtils.isValidUuid(entityId)) {
                return;
            }

            // reuse the blank database for this entity by renaming it

            String pathBlank = profileSyncDbPath(c, projectId, "00000000-0000-0000-0000-000000000000");
            if (pathBlank == null || pathBlank.length() <= 0) {
                Log.e("WELVAVAN", "Profile Sync base dbPath is null or empty");
                return;
            }

            File fileBlank = new File(pathBlank);
            if (fileBlank.exists()) {

                String path = profileSyncDbPath(c, projectId, entityId);
                File file = new File(path);
                // The rename is refused when the entity file already exists; either failure
                // returns before syncing.
                if (file.exists() || !fileBlank.renameTo(file)) {
                    Log.e("WELVAVAN", "Unable to rename blank Sync database");
                    return;
                }
            } else {

                // make sure user database exists for project-user
                String path = profileSyncDbPath(c, projectId, entityId);
                File file = new File(path);
                if (!file.exists()) {
                    // With no blank file to reuse, a missing entity file is copied from the
                    // profile_sync.sqlite asset, and an existing one is kept.
                    if (!AppUtils.copyAssetToPath(c, "profile_sync.sqlite", path)) {
                        Log.e("WELVAVAN", "Failed to copy Profile Sync database");
                        return;
                    }
                }
            }
        }
        else {
            // make sure user database exists for project-user
            String path = profileSyncDbPath(c, projectId, entityId);
            if (path == null || path.length() <= 0) {
                Log.e("WELVAVAN", "Profile Sync dbPath is null or empty");
                return;
            }

            // check if it exists
            File file = new File(path);
            if (!file.exists()) {
                if (!AppUtils.copyAssetToPath(c, "profile_sync.sqlite", path)) {
                    Log.e("WELVAVAN", "Failed to copy Profile Sync database");
                    return;
                }
            }
        }

        // synchronise favourites, module statuses and pending notes/feedback with user database
        syncUserData(c);
    }

    /**
     * Reads three sets of rows from the v3 user database and hands each row to the matching store,
     * then closes the database and calls SyncManager.syncNow. Each block has its own try, so a
     * failed query or a null database only logs that block's message and the later blocks still
     * run.
     */
    private static void syncUserData(Context c) {

        SQLiteDatabase userdb = AppUtils.openDatabase(userDbPath(c));

        // synchronise stored favourites with user database
        try {
            Cursor cursor = userdb.rawQuery("SELECT attendee_id FROM fav_attendee", null);
            if (cursor != null && cursor.moveToFirst()) {
                // moveToFirst followed by moveToNext visits each row once and skips the loop
                // entirely when the result is empty.
                while (true) {
                    ScheduleLoader.setNotificationSet(c, cursor.getString(0), true);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {
            AppLog.logMessage(ex.getMessage());
        }

        // synchronise stored module statuses with user database
        try {
            Cursor cursor = userdb.rawQuery("SELECT template_id, module_id FROM module_status WHERE bookmarked = 1", null);
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    // Column 0 is template_id and column 1 is module_id, matching the SELECT
                    // order.
                    ModuleStateStore.setEnabled(c, cursor.getInt(0), cursor.getInt(1), true);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {
            AppLog.logMessage(ex.getMessage());
        }

        // synchronise stored pending notes/feedback with user database
        try {
            Cursor cursor = userdb.rawQuery("SELECT template_id, module_id, notes FROM module_status WHERE length(notes) > 0 ORDER BY template_id", null);
            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    // The note text is passed first, then the template and module ids; rows arrive
                    // ordered by template_id.
                    NotesFeedbackHelper.saveNoteRecord(c, cursor.getString(2), cursor.getInt(0), cursor.getInt(1));
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Exception ex) {
            AppLog.logMessage(ex.getMessage());
        }

        // The database is closed before syncNow runs, even when a block failed.
        if (userdb != null) {
            userdb.close();
        }

        SyncManager.syncNow(c);
    }

    /**
     * Doubles single quotes for use inside a SQL string literal, e.g. it's becomes it''s; null
     * becomes an empty string.
     */
    public static String escapeSql(String s) {
        if (s != null) {
            return s.replace("'", "''");
        }
        return "";
    }
}
