package au.com.welvavan.evie.Models.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseMigrator {

    public static boolean migrate(String oldPath, String newPath) {
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(newPath, null, SQLiteDatabase.OPEN_READWRITE);
            // Attaching lets one statement read from old.* and write to main.*.
            db.execSQL("ATTACH DATABASE ? AS old", new Object[]{oldPath});
            db.beginTransaction();
            try {
                for (String table : tableNames(db, "main")) {
                    // For a table that is absent from the old file, table_info returns no rows, so
                    // common stays empty and the table is skipped.
                    ArrayList<String> oldColumns = columnNames(db, "old", table);
                    ArrayList<String> common = new ArrayList<>();
                    for (String column : columnNames(db, "main", table)) {
                        if (oldColumns.contains(column)) {
                            common.add(column);
                        }
                    }
                    if (common.size() > 0) {
                        String columns = TextUtils.join(", ", common);
                        // Only shared columns are named, so columns new to this schema take their
                        // defaults, and rows with a matching key replace existing ones. For
                        // example, main(id, name, age) and old(id, name) copy only id and name.
                        db.execSQL("INSERT OR REPLACE INTO main." + table + " (" + columns + ") SELECT " + columns + " FROM old." + table);
                    }
                }
                // A failure in any table skips this line, so every table rolls back together and
                // migrate returns false.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            db.execSQL("DETACH DATABASE old");
            return true;
        } catch (Exception ex) {
            Log.e("WELVAVAN", "DatabaseMigrator.migrate: " + ex.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    private static ArrayList<String> tableNames(SQLiteDatabase db, String schema) {
        ArrayList<String> result = new ArrayList<>();
        // Leaves out SQLite's internal tables and android_metadata, which are not app data.
        Cursor c = db.rawQuery("SELECT name FROM " + schema + ".sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        while (c.moveToNext()) {
            result.add(c.getString(0));
        }
        c.close();
        return result;
    }

    private static ArrayList<String> columnNames(SQLiteDatabase db, String schema, String table) {
        ArrayList<String> result = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA " + schema + ".table_info(" + table + ")", null);
        int nameIndex = c.getColumnIndex("name");
        while (c.moveToNext()) {
            result.add(c.getString(nameIndex));
        }
        c.close();
        return result;
    }
}
