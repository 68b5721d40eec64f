/*
 * Static helpers that read module data from the app's SQLite database. They read module rows in
 * res_module (template and module ids, parent ids, flags, sort order), per-module rows in
 * res_string and res_image, and links in res_multilink and res_link. Every query method opens its
 * own database through AppUtils.getDatabase, copies the cursor into a Module, list or map, and
 * closes the database in finally, so no connection or state is shared and the methods can be
 * called in any order. Errors are caught and logged or ignored; depending on the method the caller
 * then gets 0, false, an empty or partial collection, or null. The ancestor helpers chain
 * loadParentModule calls to climb from a module toward the top of its tree.
 */
package au.com.welvavan.evie.Models.modules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.links.ExternalLinkOpener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Has no fields; numeric ids are formatted into SQL with Locale.ENGLISH so the digits stay ASCII
 * whatever the device locale is.
 */
public class ModuleQueries {

    /**
     * Takes the children of module 1 under template 3 that use template 4 and have flag bit 1
     * clear, in sort order. It keeps only those whose string 220 ExternalLinkOpener.canOpen
     * accepts, and pairs each kept module with the shared AppConfig.
     */
    public static ArrayList<ModulePair> getAccessibleModules(Context ctx) {
        AppConfig config = AppConfig.getInstance(ctx);
        ArrayList<Module> links = ModuleQueries.getVisibleChildModules(ctx, 3, 1, 4);
        ArrayList<ModulePair> result = new ArrayList<>();
        for (Module m : links) {
            config.getModuleStringValue(m, 220);
            // This is the value that gets checked; a module whose string cannot be opened is
            // dropped, so the result can be shorter than the child list.
            String linkUrl = config.getModuleStringValue(m, 220);
            if (ExternalLinkOpener.canOpen(ctx, linkUrl, null)) result.add(new ModulePair(m, config));
        }
        return result;
    }

    /**
     * Returns the id of the module whose template-160 string 2 equals name exactly, or 0 when no
     * row matches or the query fails; with several matches, the first row the cursor returns wins.
     */
    public static int findModuleIdByName(Context ctx, String name) {
        int ret = 0;
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_string WHERE module_template_id = %d AND string_id = %d AND string_value = ?", 160, 2);
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            // The name is bound through the ? placeholder rather than formatted into the SQL, so
            // quotes or percent signs in it are passed as data.
            Cursor c = db.rawQuery(query, new String[]{name});
            if (c != null && c.moveToFirst()) {
                ret = c.getInt(0);
            }
        }
        catch (Exception ex) {
        }
        finally {
            if (db != null) db.close();
        }
        return ret;
    }

    /**
     * True only when a res_module row exists for (t_id, m_id) with bit 32 set in flags; a missing
     * row and a query error both give false.
     */
    public static boolean requiresLogin(Context ctx, int t_id, int m_id) {
        // In SQLite & binds tighter than =, so the test reads (flags & 32) = 32.
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND module_id = %d AND (flags & %d = %d)", t_id, m_id, 32, 32);
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            // Returning inside try still runs the finally block, so the database is closed on this
            // path as well.
            if (c != null && c.moveToFirst()) return true;
        }
        catch (Exception e2) {
            Log.i("LOAD", "Ex2: "+e2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return false;
    }

    /**
     * Returns the raw flags integer of the module, or 0 when there is no row or the read fails, so
     * a missing module cannot be told apart from one with no bits set.
     */
    public static int getModuleFlags(Context ctx, int t_id, int m_id) {
        int ret = 0;
        String query = String.format(Locale.ENGLISH, "SELECT flags FROM res_module WHERE template_id = %d AND module_id = %d", t_id, m_id);
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) ret = c.getInt(0);
        }
        catch (Exception e2) {
            Log.i("LOAD", "Ex2: "+e2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return ret;
    }

    /**
     * Returns the module's sort_order, or 0 when there is no row or the read fails; getSortOrderOf
     * does the same lookup from a Module.
     */
    public static int getSortOrder(Context ctx, int t_id, int m_id) {
        int ret = 0;
        String queryString = String.format(Locale.ENGLISH, "SELECT sort_order FROM res_module WHERE template_id = %d AND module_id = %d", t_id, m_id);
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString, null);
            if (c != null && c.moveToFirst()) {
                ret = c.getInt(0);
            }
        }
        catch (Exception ex2) {
            Log.i("LOAD", "Ex2: " + ex2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return ret;
    }

    /**
     * General form of the bit tests in this class: every bit in flag must be set. For flag 6, a
     * row with flags 4 fails because 4 & 6 = 4, not 6, while flags 14 passes; flag 0 matches any
     * existing row because flags & 0 = 0.
     */
    public static boolean hasFlagSet(Context ctx, ModuleIdentity moduleIdentity, int flag) {
        boolean result = false;
        String queryString = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND module_id = %d AND (flags & %d = %d)", moduleIdentity.getTemplateId(), moduleIdentity.getModuleId(), flag, flag);
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString, null);
            if (c != null && c.moveToFirst()) result = true;
        } catch (Exception ex2) {
            Log.i("LOAD", "Ex2: " + ex2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Same test as hasFlagSet with flag 4; the boxed Integer values format under %d just like the
     * int arguments.
     */
    public static boolean hasFlag4(Context ctx, int t_id, int m_id) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND module_id = %d AND (flags & %d = %d)", t_id, m_id, Integer.valueOf(4), Integer.valueOf(4));
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) return true;
        }
        catch (Exception e2) {
            Log.i("LOAD", "Ex2: "+e2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return false;
    }

    /**
     * Reads config.getImageUrl(t_id, m_id, 100). When that is null or shorter than 3 characters,
     * it moves to the parent and repeats, so the first ancestor with a long enough value supplies
     * the result.
     */
    public static String getModuleName(Context ctx, int t_id, int m_id) {
        AppConfig config = AppConfig.getInstance(ctx);
        String ret = config.getImageUrl(t_id, m_id, 100);
        if (ret == null || ret.length() < 3) {
            Module parent = loadParentModule(ctx, t_id, m_id);
            if (parent != null) {
                // The climb ends at a value of 3 or more characters, at a missing parent row, or
                // at a parent with template 0. The last two cases fall back to the value for
                // template 3, module 1, which is returned even if it is itself short.
                ret = parent.getTemplateId() == 0 ? config.getImageUrl(3, 1, 100) :
                        getModuleName(ctx, parent.getTemplateId(), parent.getModuleId());
            } else {
                ret = config.getImageUrl(3, 1, 100);
            }
        }
        return ret;
    }

    /**
     * Looks up the parent by the module's template and module ids; returns null when the module
     * has no res_module row or the read fails.
     */
    public static Module getParentModule(Context ctx, Module module) {
        return loadParentModule(ctx, module.getTemplateId(), module.getModuleId());
    }

    /**
     * Climbs parents recursively and returns the first one whose template is templateId or 0, or
     * null once a lookup finds no row. With A whose parent is B (template 7), whose parent is C
     * (template 9), and templateId 9: B does not match, so the search continues from B and returns
     * C.
     */
    public static Module getAncestorWithTemplate(Context ctx, Module m, int templateId) {
        Module parent = getParentModule(ctx, m);
        if (parent != null && parent.getTemplateId() != templateId && parent.getTemplateId() != 0) {
            parent = getAncestorWithTemplate(ctx, parent, templateId);
        }
        return parent;
    }

    /**
     * Iterative climb capped at maxDepth lookups. It returns the first parent whose template
     * equals templateId, null when a lookup finds no parent, and null when maxDepth steps pass
     * without a match. Unlike getAncestorWithTemplate, template 0 does not stop it. With maxDepth
     * 2, templateId 9 and the chain A, B(7), C(9), it returns C on the second lookup; with C(8)
     * instead it returns null.
     */
    public static Module findAncestorByTemplate(Context ctx, int templateId, Module m, int maxDepth) {
        Module parent;
        int count = 0;
        while (count < maxDepth) {
            parent = getParentModule(ctx, m);
            if (parent != null && parent.getTemplateId() != templateId) {
                m = parent;
                ++count;
                continue;
            }
            // Reached both on a match and when the parent is null, so a missing parent also comes
            // back as null.
            return parent;
        }
        // Also the result when maxDepth is 0 or less, without any query being run.
        return null;
    }

    /**
     * Reads parent_module_id and parent_template_id of (t_id, m_id) into a Module. A row whose
     * parent columns are 0 still yields a Module with template 0, which getAncestorWithTemplate
     * and getModuleName treat as the top.
     */
    public static Module loadParentModule(Context ctx, int t_id, int m_id) {
        Module result = null;
        String queryString = String.format(Locale.ENGLISH, "SELECT parent_module_id, parent_template_id FROM res_module WHERE template_id = %d AND module_id = %d", t_id, m_id);
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString, null);
            if (c != null && c.moveToFirst()) {
                // Column 0 is the module id and column 1 the template id, matching the
                // Module(moduleId, templateId) order used throughout this class.
                result = new Module(c.getInt(0), c.getInt(1));
                c.close();
            }
        }
        catch (Exception ex2) {}
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Lists every module id under template t_id in database order, since there is no ORDER BY; an
     * error after some rows leaves a partial list.
     */
    public static ArrayList<Integer> getModuleIdsForTemplate(Context ctx, int t_id) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d", t_id);
        ArrayList<Integer> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(c.getInt(0));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex2) {
            Log.i("LOAD", "getModuleIdsForTemplate: "+ex2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Children of the given parent whose template lies between 900 and 949 inclusive, in sort
     * order. Rows with flag bit 1 set are not filtered out here.
     */
    public static ArrayList<Module> getSubModules900(Context ctx, int parent_t_id, int parent_m_id) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE template_id BETWEEN 900 AND 949 AND parent_template_id = %d AND parent_module_id = %d ORDER BY sort_order", parent_t_id, parent_m_id);
        ArrayList<Module> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(new Module(c.getInt(0), c.getInt(1)));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex2) {
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Same shape as getSubModules900; BETWEEN includes both ends, so the two ranges meet at 949
     * and 950 without overlapping.
     */
    public static ArrayList<Module> getSubModules950(Context ctx, int parent_t_id, int parent_m_id) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE template_id BETWEEN 950 AND 999 AND parent_template_id = %d AND parent_module_id = %d ORDER BY sort_order", parent_t_id, parent_m_id);
        ArrayList<Module> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(new Module(c.getInt(0), c.getInt(1)));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex2) {
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Returns modules of template t_id under the given parent, with flag bit 1 clear, that
     * res_multilink lists as the parent (also with template t_id) of at least one template-5 child
     * whose id is among parents_links.
     */
    public static ArrayList<Module> getModulesByParentAndLinks(Context ctx, int t_id, int parent_t_id, int parent_m_id, ArrayList<ModuleTreeNode> parents_links) {
        ArrayList<Module> result = new ArrayList<>();
        String parents = "";
        // Builds the comma-separated id list for the IN clause; nodes 4 and 9 give "4,9" once the
        // trailing comma is trimmed below.
        for (ModuleTreeNode node : parents_links) {
            parents += node.moduleId + ",";
        }
        if (parents.endsWith(",")) {
            parents = parents.substring(0, parents.length() - 1);
        }
        // The id list goes in through %s while every other value uses %d; rows are ordered by the
        // module's sort_order.
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND parent_template_id = %d AND parent_module_id = %d AND (flags & 1 = 0) AND module_id IN (SELECT parent_module_id FROM res_multilink WHERE parent_template_id = %d AND child_template_id = 5 AND child_module_id IN(%s)) ORDER BY sort_order", t_id, parent_t_id, parent_m_id, t_id, parents);
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(new Module(c.getInt(0), t_id));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex2) {
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Single-child form of getModulesByParentAndLinks: the same filters, but the template-5 child
     * must be exactly child_m_id.
     */
    public static ArrayList<Module> getModulesLinkedToChild(Context ctx, int t_id, int parent_t_id, int parent_m_id, int child_m_id) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND parent_template_id = %d AND parent_module_id = %d AND (flags & 1 = 0) AND module_id IN (SELECT parent_module_id FROM res_multilink WHERE parent_template_id = %d AND child_template_id = 5 AND child_module_id = %d) ORDER BY sort_order", t_id, parent_t_id, parent_m_id, t_id, child_m_id);
        ArrayList<Module> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(new Module(c.getInt(0), t_id));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex2) {
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Reads the module's res_link rows. Each Module gets linked_module_id as its module id and
     * link_id in the template position, so callers read the link id through getTemplateId.
     */
    public static ArrayList<Module> loadLinksForModule(Context ctx, int t_id, int m_id) {
        String query = String.format(Locale.ENGLISH, "SELECT link_id, linked_module_id FROM res_link WHERE module_template_id = %d AND module_id = %d", t_id, m_id);
        ArrayList<Module> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(new Module(c.getInt(1), c.getInt(0)));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex2) {
            Log.i("LOAD", "loadAllLinksForModule: "+ex2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Parents with template p_t_id that res_multilink links to the given child, in the link
     * table's sort_order. No res_module filter applies, so parents with flag bit 1 set are
     * included.
     */
    public static ArrayList<Module> loadParentsOfChild(Context ctx, int c_t_id, int c_m_id, int p_t_id) {
        String queryString = String.format(Locale.ENGLISH, "SELECT parent_module_id FROM res_multilink WHERE child_template_id = %d AND child_module_id = %d AND parent_template_id = %d " +
                "ORDER BY " +
                "sort_order", c_t_id, c_m_id, p_t_id, p_t_id);
        ArrayList<Module> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(new Module(c.getInt(0), p_t_id));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex2) {
            Log.i("LOAD", "LoadMultilinksByParent: "+ex2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Children with template child_t_id linked from the given parent in res_multilink, ordered by
     * the link's sort_order. Only ids that also exist as template child_t_id rows in res_module
     * with flag bit 1 clear are kept.
     */
    public static ArrayList<Module> loadChildModules(Context ctx, int parent_t_id, int parent_m_id, int child_t_id) {
        String queryString = String.format(Locale.ENGLISH, "SELECT child_module_id FROM res_multilink WHERE parent_template_id = %d AND parent_module_id = %d AND child_template_id = %d AND child_module_id IN (SELECT module_id FROM res_module WHERE template_id = %d AND (flags & 1 = 0)) ORDER BY sort_order", parent_t_id, parent_m_id, child_t_id, child_t_id);
        ArrayList<Module> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(new Module(c.getInt(0), child_t_id));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex2) {
            Log.i("LOAD", "LoadMultilinksByParent: "+ex2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Gathers image file names: every res_image name with image_id above 99. Then, when feature
     * flag 8192 is on and res string (710, 1, 11) equals "1", it adds the template-86 image-1
     * names.
     */
    public static ArrayList<String> getRequiredImageFiles(Context ctx) {
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> queryList = new ArrayList<>();
        queryList.add("SELECT file_name FROM res_image WHERE image_id > 99");
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            // Each query in the list runs against the one open database; empty names are skipped
            // and duplicates are kept.
            for (String s : queryList) {
                Cursor c = db.rawQuery(s,  null);
                if (c != null && c.moveToFirst()) {
                    do {
                        String str = c.getString(0);
                        if (str.length() > 0) result.add(str);
                    } while (c.moveToNext());
                }
                c.close();
            }
            AppConfig config = AppConfig.getInstance(ctx);
            if (config.hasFeatureFlag(8192)) {
                String s = AppConfig.getResString(ctx, 710, 1, 11);
                if (!TextUtils.isEmpty(s) && s.equals("1")) {
                    String query = "SELECT file_name FROM res_image WHERE template_id = 86 AND image_id = 1";
                    Cursor c2 = db.rawQuery(query, null);
                    if (c2 != null && c2.moveToFirst()) {
                        do {
                            String str = c2.getString(0);
                            // Names from this query are returned with a prefix, so a stored
                            // "a.png" comes back as "t_a.png".
                            if (str.length() > 0) result.add("t_" + str);
                        } while (c2.moveToNext());
                    }
                    c2.close();
                }
            }
        }
        catch (Exception ex2) {
            // Any failure stops both loops, but the names gathered before it are still returned.
            Log.i("WELVAVAN", "GetAllRequiredImages: "+ex2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Each template id used by at least one res_module row, listed once, in no set order.
     */
    public static ArrayList<Integer> getAllTemplateIds(Context ctx) {
        ArrayList<Integer> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery("SELECT DISTINCT template_id FROM res_module", null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.add(c.getInt(0));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex2) {
            Log.i("WELVAVAN", "GetAllLayouts: "+ex2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Maps image_id to file_name for one module; if two rows share an image_id, the later row read
     * overwrites the earlier one.
     */
    public static HashMap<Integer, String> getImageFileNames(Context ctx, int t_id, int m_id) {
        String query = String.format(Locale.ENGLISH, "SELECT image_id, file_name FROM res_image WHERE template_id = %d AND module_id = %d", t_id, m_id);
        HashMap<Integer, String> result = new HashMap<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.put(c.getInt(0), c.getString(1));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception e1) {
            Log.i("WELVAVAN", "getAllImagesForModule: "+e1.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Maps string_id to string_value for one module, with the same overwrite rule for repeated
     * ids.
     */
    public static HashMap<Integer, String> getStringsForModule(Context ctx, int t_id, int m_id) {
        String query = String.format(Locale.ENGLISH, "SELECT string_id, string_value FROM res_string WHERE module_template_id = %d AND module_id = %d", t_id, m_id);
        HashMap<Integer, String> result = new HashMap<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    result.put(c.getInt(0), c.getString(1));
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception e1) {
            Log.i("WELVAVAN", "getAllStringsForModule: "+e1.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Groups the module's multilink children by child template. Rows arrive ordered by template,
     * so each group is contiguous: the loop fills items until the template changes, stores the
     * finished list, then starts a new one. Rows (5,10,1), (5,11,2), (7,3,1) give {5: [10, 11], 7:
     * [3]}.
     */
    public static HashMap<Integer, ArrayList<Module>> getMultilinksByChildTemplate(Context ctx, int t_id, int m_id) {
        String query = String.format(Locale.ENGLISH, "SELECT child_template_id, child_module_id, sort_order FROM res_multilink WHERE parent_template_id = %d AND parent_module_id = %d ORDER BY child_template_id, sort_order", t_id, m_id);
        HashMap<Integer, ArrayList<Module>> result = new HashMap<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                int curr_t_id = c.getInt(0);
                ArrayList<Module> items = new ArrayList<>();
                do {
                    if (c.getInt(0) != curr_t_id) {
                        result.put(curr_t_id, items);
                        curr_t_id = c.getInt(0);
                        items = new ArrayList<>();
                    }
                    // Each child keeps its link sort_order as the third Module argument.
                    items.add(new Module(c.getInt(1), curr_t_id, c.getInt(2)));
                } while (c.moveToNext());
                // The last group never meets a template change inside the loop, so it is stored
                // here.
                result.put(curr_t_id, items);
            }
            c.close();
        }
        catch (Exception e1) {
            Log.i("WELVAVAN", "getAllMultilinksForModule: "+e1.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Collects string 130 across all modules, keeping values longer than 3 characters; duplicates
     * are kept.
     */
    public static ArrayList<String> getAllIconNames(Context ctx) {
        String query = "SELECT string_value FROM res_string WHERE string_id = 130";
        ArrayList<String> result = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    String iconStr = c.getString(0);
                    if (iconStr.length() > 3) result.add(iconStr);
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception e1) {
            Log.i("WELVAVAN", "GetAllIcons: "+e1.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Modules of templateId whose flags contain every bit of flags, in sort order. Returns null
     * instead of a list when the query fails, so callers must check.
     */
    public static ArrayList<Module> getModulesByFlags(Context ctx, int templateId, int flags) {
        String queryString = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE template_id = %d AND (flags & %d = %d) ORDER BY sort_order", templateId, flags, flags);
        ArrayList<Module> modules = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    Module m = new Module(c.getInt(0), c.getInt(1));
                    modules.add(m);
                } while (c.moveToNext());
            }
            c.close();
            // The return value is fixed before finally closes the database.
            return modules;
        }
        catch (Exception ex2) {
            Log.i("LOAD", "Ex2: "+ex2.getMessage());
            return null;
        }
        finally {
            if (db != null) db.close();
        }
    }

    /**
     * Modules of template t_id with flag bit 1 clear, in sort order; null on error.
     */
    public static ArrayList<Module> getVisibleModulesForTemplate(Context ctx, int t_id) {
        String queryString = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE template_id = %d AND (flags & 1 = 0) ORDER BY sort_order", t_id);
        ArrayList<Module> modules = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    Module m = new Module(c.getInt(0), c.getInt(1));
                    modules.add(m);
                } while (c.moveToNext());
            }
            c.close();
            return modules;
        }
        catch (Exception ex2) {
            Log.i("LOAD", "Ex2: "+ex2.getMessage());
            return null;
        }
        finally {
            if (db != null) db.close();
        }
    }

    /**
     * Matches on the parent template only, so modules under any parent module of that template
     * come back together; null on error.
     */
    public static ArrayList<Module> getModulesByParentAndTemplate(Context ctx, int parentTemplateId, int templateId) {
        String queryString = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE parent_template_id = %d AND template_id = %d AND (flags & 1 = 0) ORDER BY sort_order", parentTemplateId, templateId);
        ArrayList<Module> modules = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    Module m = new Module(c.getInt(0), c.getInt(1));
                    modules.add(m);
                } while (c.moveToNext());
            }
            c.close();
            return modules;
        }
        catch (Exception ex2) {
            Log.i("LOAD", "Ex2: "+ex2.getMessage());
            return null;
        }
        finally {
            if (db != null) db.close();
        }
    }

    /**
     * All children of one parent across templates, with flag bit 1 clear, in sort order. Unlike
     * its siblings, it returns the empty or partial list on error rather than null.
     */
    public static ArrayList<Module> getChildModulesByParent(Context ctx, int t_id, int m_id) {
        String queryString = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE parent_template_id = %d AND parent_module_id = %d AND (flags & 1 = 0) ORDER BY sort_order", t_id, m_id);
        ArrayList<Module> modules = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    Module m = new Module(c.getInt(0), c.getInt(1));
                    modules.add(m);
                } while (c.moveToNext());
            }
            c.close();
        }
        catch (Exception ex) {
            Log.i("LOAD", "Ex: "+ex.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return modules;
    }

    /**
     * Runs a query built by the caller, whose first two columns must be module id then template
     * id; null on error.
     */
    public static ArrayList<Module> getModulesByQuery(Context ctx, String queryString) {
        ArrayList<Module> modules = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(ctx);
            Cursor c = db.rawQuery(queryString,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    Module m = new Module(c.getInt(0), c.getInt(1));
                    modules.add(m);
                } while (c.moveToNext());
            }
            c.close();
            return modules;
        }
        catch (Exception ex2) {
            Log.i("LOAD", "Ex2: "+ex2.getMessage());
            return null;
        }
        finally {
            if (db != null) db.close();
        }
    }

    /**
     * Children of one parent restricted to one template, with flag bit 1 clear, in sort order;
     * null on error.
     */
    public static ArrayList<Module> getVisibleChildModules(Context context, int parentTemplateId, int parentModuleId, int templateId) {
        String queryString = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE parent_template_id = %d AND parent_module_id = %d AND template_id = %d AND (flags & 1 = 0) ORDER BY sort_order", parentTemplateId, parentModuleId, templateId);
        ArrayList<Module> modules = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(context);
            Cursor c = db.rawQuery(queryString,  null);
            if (c != null && c.moveToFirst()) {
                do {
                    Module m = new Module(c.getInt(0), c.getInt(1));
                    modules.add(m);
                } while (c.moveToNext());
            }
            c.close();
            return modules;
        } catch (Exception ex2) {
            Log.i("LOAD", "Ex2: "+ex2.getMessage());
            return null;
        }
        finally {
            if (db != null) db.close();
        }
    }

    /**
     * Same lookup as getSortOrder with the ids taken from m; 0 when there is no row or the read
     * fails.
     */
    public static int getSortOrderOf(Context context, Module m) {
        int ret = 0;
        String query = String.format(Locale.ENGLISH, "SELECT sort_order FROM res_module WHERE template_id = %d AND module_id= %d", m.getTemplateId(), m.getModuleId());
        SQLiteDatabase db = null;
        try {
            db = AppUtils.getDatabase(context);
            Cursor c = db.rawQuery(query,  null);
            if (c != null && c.moveToFirst()) {
                ret = c.getInt(0);
                c.close();
            }
        }
        catch (Exception ex2) {
            Log.i("LOAD", "Ex2: "+ex2.getMessage());
        }
        finally {
            if (db != null) db.close();
        }
        return ret;
    }
}
