/*
 * Marks modules as visited from the scans recorded on the server. It posts the default request
 * JSON to the tracking-scans endpoint, loads the locally stored module states, and collects every
 * scanned module that is not yet marked visited, creating a new state for modules with no stored
 * entry. Only those changes are saved, and the result is true only when there was at least one
 * change and saving it succeeded.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.ModuleStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanSync {

    public static boolean syncScans(Context context) {
        try {

            JSONObject json = AppUtils.postJson(AppConfig.createDefaultJson(context), ApiUrls.getTrackingProfileScansUrl());
            if (json == null) {
                return false;
            }

            // Loaded only after a response arrives, so an offline call never touches local
            // storage.
            HashMap<String, ModuleStatus> moduleStates = CellStateFactory.loadStates(context);

            JSONArray scans = json.getJSONArray("scans");
            ArrayList<ModuleStatus> changes = new ArrayList<>();

            int size = scans.length();
            for (int i = 0; i < size; i++) {
                JSONObject scan = scans.getJSONObject(i);

                int moduleId = scan.getInt("moduleId");
                int templateId = scan.getInt("templateId");
                // States are looked up by template id, "M", then module id: template 3 and module
                // 12 give "3M12".
                String key = String.format(Locale.ENGLISH, "%dM%d", templateId, moduleId);
                ModuleStatus state = moduleStates.get(key);
                if (state != null) {
                    // Modules already visited are left out, so repeated syncs with the same scans
                    // produce no changes.
                    if (!state.visited) {
                        state.visited = true;
                        changes.add(state);
                    }
                } else {
                    state = new ModuleStatus();
                    state.templateId = templateId;
                    state.moduleId = moduleId;
                    state.visited = true;
                    changes.add(state);
                }
            }

            // No changes returns false, the same as a failed request, so false does not by itself
            // mean an error.
            if (changes.size() > 0) {
                if (CellStateFactory.saveAll(context, changes)) {
                    return true;
                }
            }

        } catch (Exception e) {

        }
        // Any exception, such as a missing "scans" array or an error while saving, also ends here
        // with false.
        return false;
    }
}
