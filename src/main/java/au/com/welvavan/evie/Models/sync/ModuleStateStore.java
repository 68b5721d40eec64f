/*
 * Stores a per-module enabled flag as a sync item of type 1 with value "1" or "0", keyed by
 * template and module id through SyncManager.formatKey. Each read builds a new SyncManager to look
 * items up, and each write goes through SyncManager.enqueue. The Module and ModuleIdentity
 * overloads only pull out the two ids and forward them.
 */
package au.com.welvavan.evie.Models.sync;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;

import java.util.ArrayList;
import java.util.HashSet;

public class ModuleStateStore {

    public static boolean isEnabled(Context context, Module module) {
        return isEnabled(context, module.getTemplateId(), module.getModuleId());
    }
    public static boolean isEnabled(Context context, ModuleIdentity module) {
        return isEnabled(context, module.getTemplateId(), module.getModuleId());
    }
    public static boolean isEnabled(Context context, int templateId, int moduleId) {
        SyncManager sync = new SyncManager(context);
        SyncItem item = sync.findItem(SyncManager.formatKey(templateId, moduleId, 1), 1);
        // A missing item counts as disabled, as does any value other than "1".
        return (item != null && item.data.equals("1"));
    }

    public static void setEnabled(Context context, Module module, boolean enabled) {
        setEnabled(context, module.getTemplateId(), module.getModuleId(), enabled);
    }
    public static void setEnabled(Context context, ModuleIdentity module, boolean enabled) {
        setEnabled(context, module.getTemplateId(), module.getModuleId(), enabled);
    }
    public static void setEnabled(Context context, int templateId, int moduleId, boolean enabled) {
        SyncManager.enqueue(context, SyncManager.formatKey(templateId, moduleId, 1), 1, enabled ? "1" : "0", true);
    }

    public static HashSet<Integer> getEnabledModuleIds(Context context, int templateId) {
        HashSet<Integer> result = new HashSet<>();
        // Keys under this prefix are split on "-", so "nb-12-7" gives three parts and module 7. A
        // key with an extra dash, such as one holding a negative id, yields more parts and is
        // skipped.
        String prefix = "nb-" + String.valueOf(templateId) + "-";
        SyncManager sync = new SyncManager(context);
        ArrayList<SyncItem> prefList = sync.findByKeyPrefix(prefix, 1);
        for (SyncItem pref : prefList) {
            if (pref.data.equals("1")) {
                String[] parts = pref.key.split("-");
                if (parts.length == 3) {
                    try {
                        // A non-numeric id is skipped rather than failing the whole lookup.
                        int module = Integer.parseInt(parts[2]);
                        result.add(module);
                    } catch (Exception e) {
                        // Invalid module id
                    }
                }
            }
        }
        return result;
    }

    public static ArrayList<Integer> getEnabledIds(Context context) {
        // A set keeps each id once even when many modules share it; the returned list has no
        // defined order.
        HashSet<Integer> result = new HashSet<>();
        SyncManager sync = new SyncManager(context);
        ArrayList<SyncItem> prefList = sync.getItemsByType(1);
        for (SyncItem pref : prefList) {
            if (pref.data.equals("1")) {
                String[] parts = pref.key.split("-");
                if (parts.length == 3) {
                    try {
                        // This reads the second segment, which in the nb-<templateId>-<moduleId>
                        // layout matched above is the template id.
                        int module = Integer.parseInt(parts[1]);
                        result.add(module);
                    } catch (Exception e) {
                        // Invalid id
                    }
                }
            }
        }
        return new ArrayList<>(result);
    }

}
