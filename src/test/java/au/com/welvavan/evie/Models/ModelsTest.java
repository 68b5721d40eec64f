package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.ModuleStatus;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The rules of the data classes that the jobs rest on
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SQLiteDatabase openProjectDb() {
        AppUtils.putStringPref(context, "KEY_PROJECT_ID", "6f9619ff-8b86-d011-b42d-00cf4fc964ff");
        AppUtils.setupDatabases(context);
        return AppUtils.openDatabase(DatabaseManager.projectDbPath(context));
    }

    private int count(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void serverSqlIsAppliedToTheContentDatabaseAllOrNothing() {
        openProjectDb().close();
        assertTrue(SqlUpdater.executeSqlList(context, new ArrayList<>(Arrays.asList(
                "INSERT INTO res_module (template_id, module_id, parent_template_id, parent_module_id, sort_order, flags) VALUES (22, 1, 0, 0, 1, 0)",
                "UPDATE res_version SET data_version = 7"))));
        // a failing command leaves the database as it was
        assertFalse(SqlUpdater.executeSqlList(context, new ArrayList<>(Arrays.asList(
                "INSERT INTO res_module (template_id, module_id, parent_template_id, parent_module_id, sort_order, flags) VALUES (22, 2, 0, 0, 2, 0)",
                "INSERT INTO no_such_table VALUES (1)"))));
        SQLiteDatabase db = AppUtils.openDatabase(DatabaseManager.projectDbPath(context));
        try {
            assertEquals(1, count(db, "SELECT COUNT(*) FROM res_module"));
        } finally {
            db.close();
        }
    }

    private ModuleStatus status(int templateId, int moduleId, boolean visited) {
        ModuleStatus status = new ModuleStatus();
        status.templateId = templateId;
        status.moduleId = moduleId;
        status.visited = visited;
        status.latestComment = "";
        status.notes = "";
        return status;
    }

    @Test
    public void cellStatesCountVisitedModulesOfOneTemplate() {
        openProjectDb().close();
        assertTrue(CellStateFactory.saveAll(context, new ArrayList<>(Arrays.asList(
                status(86, 1, true), status(86, 2, false), status(86, 3, true), status(22, 1, true)))));
        assertEquals(2, CellStateFactory.getCount(context, 86));
        assertEquals(1, CellStateFactory.getCountForIds(context, 86, "2,3"));
        assertEquals(0, CellStateFactory.getCountForIds(context, 86, "1) OR (1=1"));
        assertTrue(CellStateFactory.loadStatus(context, 86, 3).visited);
        assertFalse(CellStateFactory.loadStatus(context, 86, 9).visited);
    }
}
