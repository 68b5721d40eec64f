/*
 * Asks the server which modules of one template have been scanned and marks them visited locally.
 * A scan for a module already in the caller's map sets that entry's visited flag in place. A scan
 * for an unknown module creates a new entry, which is saved but not added to the map. Only newly
 * visited entries go to CellStateFactory.saveAll, and onScanned runs only when that save returns
 * true.
 */
package au.com.welvavan.evie.Models.network;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.ModuleStatus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ModuleScanTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private HashMap<Integer, ModuleStatus> modules;
    private int templateId;

    public ModuleScanTask(Context context, HashMap<Integer, ModuleStatus> modules, int templateId) {
        this.context = context;
        this.modules = modules;
        this.templateId = templateId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            JSONObject postData = AppConfig.createDefaultJson(context);
            postData.put("templateId", templateId);
            JSONObject results = AppUtils.postJson(postData, ApiUrls.getTrackingProfileScansForTemplateUrl());
            // A missing response, or a code other than 200, ends with false, so onScanned is not
            // called.
            if (results != null && results.getInt("response") == 200) {
                JSONArray scans = results.getJSONArray("scans");
                ArrayList<ModuleStatus> unsavedModules = new ArrayList<>();
                for (int i = 0; i < scans.length(); i++) {
                    JSONObject scan = scans.getJSONObject(i);
                    int moduleId = scan.getInt("moduleId");
                    ModuleStatus module;
                    if (modules.containsKey(moduleId)) {
                        module = modules.get(moduleId);
                        // Modules already visited are left out, so a known module listed twice is
                        // saved once, while an unknown moduleId listed twice yields two new
                        // entries.
                        if (!module.visited) {
                            module.visited = true;
                            unsavedModules.add(module);
                        }
                    } else {
                        module = new ModuleStatus();
                        module.templateId = templateId;
                        module.moduleId = moduleId;
                        module.visited = true;
                        unsavedModules.add(module);
                    }
                }
                // When every scanned module was already visited, nothing is saved and the task
                // returns false.
                if (unsavedModules.size() > 0) {
                    return CellStateFactory.saveAll(context, unsavedModules);
                }
            }
        } catch (Exception e) {
            // any failure is reported as false
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        onResult(saved);
    }

    /**
     * A false value covers both a failed save and having nothing new to save; the two are not told
     * apart.
     */
    protected void onResult(Boolean success) {
        if (success) {
            onScanned();
        }
    }

    public abstract void onScanned();
}
