/*
 * Builds the schedule. loadSections gathers enabled modules of three templates, wraps each as
 * ModuleHours and buckets them by start date into DateGroups. It returns the groups sorted by
 * date, with entries sorted by time. loadModules and loadSortedModules read enabled ids from
 * ModuleStateStore and keep those the project database lists under the template. The notification
 * methods store per-id flags as type-8 sync items and list the ids flagged under types 8 and 6.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ScheduleLoader {

    public static ArrayList<DateGroup> loadSections(Context context) {

        // Order matters here: template 22 runs first so the restaurants set is complete before
        // template 24 modules are filtered against it.
        int[] templateIds = { 22, 101, 24 };

        ArrayList<Module> list = new ArrayList<Module>();
        HashSet<Integer> restaurants = new HashSet<Integer>();
        HashMap<Integer, Module> parentMap = new HashMap<Integer, Module>();

        for (int templateId : templateIds) {
            ArrayList<Module> tmp = loadModules(context, templateId);
            if (templateId == 22) {
                for (Module m : tmp) {
                    restaurants.add(m.getModuleId());
                }
            }

            if (templateId == 24) {
                for (Module m : tmp) {
                    Module m0 = ModuleQueries.getAncestorWithTemplate(context, m, 22);
                    parentMap.put(m.getModuleId(), m0);
                    // only keep entries without a parent, or whose parent restaurant is not listed itself
                    if (m0 == null || m0.getTemplateId() == 0 || m0.getTemplateId() == 22 && !restaurants.contains(m0.getModuleId())) {
                        list.add(m);
                    }
                }

            } else {
                list.addAll(tmp);
            }
        }


        HashMap<String, DateGroup> groups = new HashMap<String, DateGroup>();

        for (Module m : list) {

            ModuleHours entry = new ModuleHours(context, m);
            // Modules with an empty field 1, the text ScheduleAdapter shows as the row title, are
            // left out entirely.
            if (TextUtils.isEmpty(AppConfig.getInstance(context).getStringValue(entry.getModule().getTemplateId(), entry.getModule().getModuleId(), 1))) {
                continue;
            }

            DateGroup group = groups.get(entry.getStartDate());

            if (group == null) {
                group = new DateGroup(entry.getStartDate());
                groups.put(entry.getStartDate(), group);
            }

            group.addEntry(entry);
        }

        // HashMap iteration order is arbitrary, so the groups are sorted here by their date
        // strings.
        ArrayList<DateGroup> sections = new ArrayList<DateGroup>(groups.values());
        Collections.sort(sections, new DateGroupComparator());

        for (DateGroup h : sections) {
            // Passing true is what makes DateGroup sort, putting each group's entries in open-time
            // then close-time order.
            h.sortEntries(true);
        }

        return sections;
    }

    /**
     * Returns an empty list when no id is enabled, because the query is skipped. On a database
     * error, the error is only logged and the modules collected so far are returned. Row order is
     * whatever the query yields.
     */
    public static ArrayList<Module> loadModules(Context context, int templateId) {
        ArrayList<Module> modules = new ArrayList<Module>();
        ArrayList<String> enabledIds = new ArrayList<String>();

        SQLiteDatabase userDb = AppUtils.openDatabase(DatabaseManager.userDbPath(context));
        SQLiteDatabase resDb = AppUtils.openDatabase(DatabaseManager.projectDbPath(context));


        try {
            HashSet<Integer> appEnabledModuleIds = ModuleStateStore.getEnabledModuleIds(context, templateId);
            for (Integer id : appEnabledModuleIds) {
                enabledIds.add(id.toString());
            }

            if (enabledIds.size() > 0) {
                String moduleSql = String.format(
                        Locale.ENGLISH,
                        "SELECT module_id FROM res_module WHERE module_id IN (%s) and template_id = %d",
                        TextUtils.join(",", enabledIds), templateId
                );
                Cursor cursor = resDb.rawQuery(moduleSql, null);
                if (cursor.moveToFirst()) {
                    do {
                        Module item = new Module(cursor.getInt(0), templateId);
                        modules.add(item);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception ex) {
            Log.e("Database", "MSG: " + ex.getMessage());
        } finally {
            if (userDb != null) userDb.close();
            if (resDb != null) resDb.close();
        }

        return modules;
    }

    /**
     * Same lookup as loadModules, but the rows come back ordered by the res_module sort_order
     * column.
     */
    public static ArrayList<Module> loadSortedModules(Context context, int templateId) {
        ArrayList<Module> modules = new ArrayList<Module>();
        ArrayList<String> enabledIds = new ArrayList<String>();

        SQLiteDatabase userDb = AppUtils.openDatabase(DatabaseManager.userDbPath(context));
        SQLiteDatabase resDb = AppUtils.openDatabase(DatabaseManager.projectDbPath(context));


        try {
            HashSet<Integer> appEnabledModuleIds = ModuleStateStore.getEnabledModuleIds(context, templateId);
            for (Integer id : appEnabledModuleIds) {
                enabledIds.add(id.toString());
            }

            if (enabledIds.size() > 0) {
                String moduleSql = String.format(
                        Locale.ENGLISH,
                        "SELECT module_id FROM res_module WHERE module_id IN (%s) and template_id = %d ORDER BY sort_order",
                        TextUtils.join(",", enabledIds), templateId
                );
                Cursor cursor = resDb.rawQuery(moduleSql, null);
                if (cursor.moveToFirst()) {
                    do {
                        Module item = new Module(cursor.getInt(0), templateId);
                        modules.add(item);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception ex) {
            Log.e("Database", "MSG: " + ex.getMessage());
        } finally {
            if (userDb != null) userDb.close();
            if (resDb != null) resDb.close();
        }

        return modules;
    }


    /**
     * Returns true only when a type-8 sync item keyed npb- plus the id exists with data "1".
     */
    public static boolean isNotificationSet(Context context, String id) {
        String key = "npb-" + id;
        SyncManager syncManager = new SyncManager(context);
        SyncItem sync = syncManager.findItem(key, 8);
        return sync != null && sync.data.equals("1");
    }

    public static void setNotificationSet(Context context, String id, boolean flag) {
        String key = "npb-" + id;
        SyncManager syncManager = new SyncManager(context);
        SyncItem sync = syncManager.findItem(key, 8);
        // With no stored item, a clear is skipped because a missing item already reads as false.
        // Otherwise the new value is enqueued as "1" or "0".
        if (sync == null) {
            if (flag) {
                SyncManager.enqueue(context, key, 8, "1");
            }
        } else {
            SyncManager.enqueue(context, key, 8, flag ? "1" : "0");
        }
    }

    /**
     * Collects ids from type-8 items prefixed npb- and type-6 items prefixed pc- whose data is
     * "1", keeping only keys that are valid UUIDs once the prefix is removed. An id flagged under
     * both types appears twice.
     */
    public static ArrayList<String> getNotificationKeys(Context context) {
        ArrayList<String> keys = new ArrayList<>();
        SyncManager syncManager = new SyncManager(context);
        ArrayList<SyncItem> syncItems = syncManager.getItemsByType(8);
        for (SyncItem sync : syncItems) {
            String key = null;
            if (sync.data.equals("1")) {
                key = sync.key.replace("npb-", "");
                if (AppUtils.isValidUuid(key)) {
                    keys.add(key);
                }
            }
        }

        syncManager = new SyncManager(context);
        syncItems = syncManager.getItemsByType(6);
        for (SyncItem sync : syncItems) {
            String key = null;
            if (sync.data.equals("1")) {
                key = sync.key.replace("pc-", "");
                if (AppUtils.isValidUuid(key)) {
                    keys.add(key);
                }
            }
        }

        return keys;
    }
}
