/*
 * Reports whether any res_string row with module template 47 and string id 10 holds exactly '1',
 * checked directly in the database rather than through AppConfig's cache. The database is opened
 * and closed on each call, and any error yields false.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FeatureFlagChecker
{
    public static boolean isFeatureFlagSet(Context c)
    {
        boolean flagIsSet = false;

        String sql = "SELECT * FROM res_string WHERE module_template_id = 47 AND string_id = 10 AND string_value = '1'";
        SQLiteDatabase db = null;
        try
        {
            db = AppUtils.getDatabase(c);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                flagIsSet = true;
            }
        }
        catch (Exception x)
        {
        }
        finally
        {
            if (db != null) {
                db.close();
            }
        }

        return flagIsSet;
    }
}
