/*
 * Reads every saved project from the projects database into a list of EventItem, most recently
 * accessed first.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class ProjectList {

    /**
     * Fields are reused under other names: title holds project_id, name the name, location the
     * short description and website the icon. On an error the message is logged and the rows
     * gathered so far are returned, so the list may be empty or partial.
     */
    public static ArrayList<EventItem> getAllProjects(Context context) {

        // The format string has no placeholders, so the query text is used unchanged; rows are
        // ordered by the last_access text that saveProjectWithAccess writes.
        String query = String.format(Locale.ENGLISH, "SELECT project_id, name, short_description, icon " +
                "FROM project ORDER BY last_access DESC");

        ArrayList<EventItem> availableApps = new ArrayList<>();

        SQLiteDatabase db = null;

        try {
            db = AppUtils.getDatabase(DatabaseManager.projectsDbPath(context));

            Cursor cursor = db.rawQuery(query, null);
            if(cursor != null) {
                if(cursor.moveToFirst()) {
                    do {
                        EventItem app = new EventItem();
                        app.title = cursor.getString(0);
                        app.name = cursor.getString(1);
                        app.location = cursor.getString(2);
                        app.website = cursor.getString(3);
                        availableApps.add(app);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("LOAD", "getAllAvailableApps: " + e.getMessage());
        } finally {
            if(db != null) {
                db.close();
            }
        }
        return availableApps;
    }
}
