/*
 * Maps one row of the project table in the projects database to public fields and back. Each
 * database access opens a fresh connection through AppUtils.getDatabase on the projects database
 * path rather than holding one in a field. Instance methods load or write all fields of one
 * project, while static helpers act on one row or column by project id, several of them on the id
 * AppConfig holds as the current project. Errors in the read and single-column helpers are caught
 * and become false or no effect, while the two save methods let them propagate.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import java.util.Date;

public class Project {
    public String projectId;
    public String name;
    public String shortDescription;
    public String apiAddress;
    /**
     * These defaults stay when no row is loaded, so a caller reading delegateId after a failed
     * load gets the initial empty value rather than null.
     */
    public String delegateId = "";
    public String languageCode = "";
    public int passwordAccess = 0;
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String icon = "";

    /**
     * Fills the fields from the row whose project_id matches and returns true, or returns false
     * when no row matches or the query throws; projectId is assigned before the query, so it holds
     * the requested id even on false.
     */
    public boolean loadProject(Context context, String projectId) {

        this.projectId = projectId;

        SQLiteDatabase db = AppUtils.getDatabase(DatabaseManager.projectsDbPath(context));

        try {

            String query = "SELECT name,short_description,api_address,delegate_id,language_code," +
                    "password_access, first_name, last_name, email, icon " +
                    "FROM project WHERE project_id = ?";

            Cursor cursor = db.rawQuery(query, new String[]{projectId});

            // Column indexes follow the SELECT list order, so adding or reordering columns in the
            // query needs matching changes here.
            if(cursor != null && cursor.moveToFirst()) {

                name = cursor.getString(0);
                shortDescription = cursor.getString(1);
                apiAddress = cursor.getString(2);
                delegateId = cursor.getString(3);
                languageCode = cursor.getString(4);
                passwordAccess = cursor.getInt(5);
                firstName = cursor.getString(6);
                lastName = cursor.getString(7);
                email = cursor.getString(8);
                icon = cursor.getString(9);

                cursor.close();
            } else {
                return false;   //no project found
            }

        } catch (Exception e) {
            return false;
        } finally {
            if(db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Returns the delegate id of the project AppConfig marks as current, or the initial empty
     * value when that project cannot be loaded, since the result of loadProject is not checked.
     */
    public static String getCurrentDelegateId(Context context) {
        Project activeProject = new Project();
        activeProject.loadProject(context, AppConfig.getInstance(context).projectId);

        return activeProject.delegateId;
    }

    public static String getDelegateIdForProject(Context context, String projectId) {
        Project activeProject = new Project();
        activeProject.loadProject(context, projectId);
        return activeProject.delegateId;
    }

    /**
     * REPLACE inserts the row, replacing any existing row that conflicts on a unique key;
     * last_access is not in the column list, so unlike saveProjectWithAccess this write records no
     * access time.
     */
    public void saveProject(Context context) {
        SQLiteDatabase db = AppUtils.getDatabase(DatabaseManager.projectsDbPath(context));

        String sql = "REPLACE INTO project (project_id,name,short_description," +
                "api_address,delegate_id,language_code,password_access, first_name, last_name, email, icon) VALUES " +
                "(?,?,?,?,?,?,?,?,?,?,?)";

        db.execSQL(sql, new Object[]{projectId, name, shortDescription, apiAddress, delegateId, languageCode,
                passwordAccess, firstName, lastName, email, icon});
        if(db != null) {
            db.close();
        }

    }

    public void saveProjectWithAccess(Context context) {

        // The zero-padded, fixed-width format makes text comparison follow time order, which
        // ProjectList depends on when sorting by last_access descending.
        Date projectDate = new Date();
        String lastAccess = DateFormat.format("yyyy-MM-dd HH:mm:ss", projectDate).toString();

        SQLiteDatabase db = AppUtils.getDatabase(DatabaseManager.projectsDbPath(context));

        String sql = "REPLACE INTO project (project_id,name,short_description,api_address," +
                "delegate_id,language_code,password_access, first_name, last_name, email, last_access, icon) VALUES " +
                "(?,?,?,?,?,?,?,?,?,?,?,?)";

        db.execSQL(sql, new Object[]{projectId, name, shortDescription, apiAddress, delegateId, languageCode,
                passwordAccess, firstName, lastName, email, lastAccess, icon});

        if(db != null) {
            db.close();
        }
    }

    public static void deleteProject(Context context, String projectId) {
        SQLiteDatabase db = AppUtils.getDatabase(DatabaseManager.projectsDbPath(context));
        try {
            String sql = "DELETE FROM project WHERE project_id = ?";
            db.execSQL(sql, new Object[]{projectId});
        } catch (Exception e) {

        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * Sets the flag for AppConfig's current project; if no row has that id nothing changes, and
     * isPasswordAccessEnabled then reports false.
     */
    public static void enablePasswordAccess(Context context) {

        SQLiteDatabase db = AppUtils.getDatabase(DatabaseManager.projectsDbPath(context));

        try {
            String update = "UPDATE project SET password_access = 1 WHERE project_id = ?";
            db.execSQL(update, new Object[]{AppConfig.getInstance(context).projectId});
        } catch (Exception e) {

        } finally {
            if(db != null) {
                db.close();
            }
        }

    }

    /**
     * True only when delegateId is exactly 36 characters long; its content is not checked.
     */
    public boolean isDelegateIdValid() {
        if(delegateId.length() == 36) {
            return true;
        }
        return false;
    }

    /**
     * True when at least one row matches; a failed query also yields false, so callers cannot tell
     * an error from a missing project.
     */
    public static boolean projectExists(Context context, String projectId) {
        SQLiteDatabase db = AppUtils.getDatabase(DatabaseManager.projectsDbPath(context));

        try {
            String query = "SELECT * FROM project WHERE project_id = ?";
            Cursor cursor = db.rawQuery(query, new String[]{projectId});

            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (Exception e) {

        } finally {
            if(db != null) {
                db.close();
            }
        }
        return false;
    }

    public static void clearApiAddress(Context context, String projectId) {
        SQLiteDatabase db = AppUtils.getDatabase(DatabaseManager.projectsDbPath(context));
        try {
            // Stores an empty string rather than NULL and leaves the row in place.
            String sql = "UPDATE project SET api_address = '' WHERE project_id = ?";
            db.execSQL(sql, new Object[]{projectId});
        } catch (Exception e) {

        } finally {
            if(db != null) {
                db.close();
            }
        }
    }

    /**
     * Only a stored value of exactly 1 counts as enabled; 0, any other number, a missing row or an
     * error all give false.
     */
    public static boolean isPasswordAccessEnabled(Context context) {
        SQLiteDatabase db = AppUtils.getDatabase(DatabaseManager.projectsDbPath(context));
        try {
            String query = "SELECT password_access FROM project WHERE project_id = ?";
            Cursor cursor = db.rawQuery(query, new String[]{AppConfig.getInstance(context).projectId});
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    int passwordAccess = cursor.getInt(0);
                    cursor.close();
                    if(passwordAccess == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return false;
    }
}
