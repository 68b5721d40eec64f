/*
 * Writes floorplan data for a web page into the app cache. export first reads a level id from
 * config and stops if it is empty. Otherwise buildFloorplanData queries visible modules for four
 * template ids and maps them into exhibitor, level, room and waypoint lists, and Gson turns those
 * lists into a modules.js script. If the level's index.html exists, its modules.js reference then
 * gets a fresh random query parameter. Both methods reach module data only through AppConfig and
 * ModuleQueries, using the shared context.
 */
package au.com.welvavan.evie.Floorplans;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Floorplans.Models.FloorplanData;
import au.com.welvavan.evie.Floorplans.Models.FloorplanExhibitor;
import au.com.welvavan.evie.Floorplans.Models.FloorplanLevel;
import au.com.welvavan.evie.Floorplans.Models.FloorplanModule;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FloorplanExporter {
    protected Context context;
    public FloorplanExporter(Context context) {
        this.context = context;
    }

    /**
     * Runs four separate queries and copies only the module id and selected config values into
     * plain model objects, so the result holds no reference to the Module rows.
     */
    private FloorplanData buildFloorplanData() {
        FloorplanData output = new FloorplanData();
        AppConfig config = AppConfig.getInstance(context);
        // Gson leaves out null fields by default, so starting every list empty makes each key
        // appear as an empty array when a template has no visible modules.
        output.levels = new ArrayList<FloorplanLevel>();
        output.exhibitors = new ArrayList<FloorplanExhibitor>();
        output.rooms = new ArrayList<FloorplanModule>();
        output.waypoints = new ArrayList<FloorplanModule>();

        // Each query maps the visible modules of one template id to entries, added in the order
        // the query returns them.
        List<Module> items = ModuleQueries.getVisibleModulesForTemplate(context, 86);
        for (Module item : items) {
            FloorplanExhibitor exhibitor = new FloorplanExhibitor();
            exhibitor.id = item.getModuleId();
            exhibitor.name = config.getModuleStringValue(item, 1);
            exhibitor.booth = config.getModuleStringValue(item, 152);
            exhibitor.image = config.getModuleImageUrl(item, 1);
            output.exhibitors.add(exhibitor);
        }

        items = ModuleQueries.getVisibleModulesForTemplate(context, 711);
        for (Module item : items) {
                FloorplanLevel level = new FloorplanLevel();
                level.id = item.getModuleId();
                level.name = config.getModuleStringValue(item, 1);
                level.image = config.getModuleStringValue(item, 10);
                level.width = config.getModuleIntValue(item, 11);
                level.height = config.getModuleIntValue(item, 12);
                level.level = config.getModuleIntValue(item, 13);
                output.levels.add(level);
        }

        items = ModuleQueries.getVisibleModulesForTemplate(context, 97);
        for (Module item : items) {
            FloorplanModule module = new FloorplanModule();
            module.id = item.getModuleId();
            module.name = config.getModuleStringValue(item, 1);
            output.rooms.add(module);
        }

        items = ModuleQueries.getVisibleModulesForTemplate(context, 713);
        for (Module item : items) {
            FloorplanModule module = new FloorplanModule();
            module.id = item.getModuleId();
            module.name = config.getModuleStringValue(item, 1);
            output.waypoints.add(module);
        }

        return output;
    }

    public void export() {
        AppConfig config = AppConfig.getInstance(context);
        // A missing or empty value stops the export before anything is queried or written; the
        // same value names the level folder that holds index.html below.
        String levelId = config.getStringValue(710, 1, 2);
        if (TextUtils.isEmpty(levelId)) {
            return;
        }

        StringBuilder modulesData = new StringBuilder();
        FloorplanData data = buildFloorplanData();
        Gson gson = new Gson();
        // The output is one JavaScript assignment of the form var modules = {...}; so loading the
        // file as a script defines a global modules variable.
        modulesData.append("var modules = ").append(gson.toJson(data)).append(";");

        File cacheDir = AppUtils.getCacheDirectory(context);
        // Resolves to <cache>/<projectId>/floorplan/modules.js.
        File modulesFile = new File(cacheDir, String.format("%s/%s/modules.js", config.projectId, "floorplan"));
        // On the first export the parent folders are created; otherwise the old file is deleted
        // before it is rewritten.
        if (!modulesFile.exists()) {
            modulesFile.getParentFile().mkdirs();
        }
        else {
            modulesFile.delete();
        }

        FileOutputStream writer = null;

        try {
            writer = new FileOutputStream(modulesFile);
            writer.write(modulesData.toString().getBytes());
            writer.flush();
            writer.close();

            File indexFile = new File(cacheDir, String.format("%s/%s/%s/index.html", config.projectId, "floorplan", levelId));
            if (indexFile.exists()) {
                String content = AppUtils.readFile(indexFile.getPath());
                // "modules.js" is 10 characters long, so index points at the character right after
                // the first reference, and a "?" there means a query string is already attached.
                int index = content.indexOf("modules.js") + 10;
                String substring = content.substring(index, index+1);
                String updated;
                if (substring.equals("?")) {
                    // "modules.js?param=" is 17 characters and a UUID string is 36, so existing is
                    // the previous id, which replace swaps for a new one everywhere it occurs.
                    index = content.indexOf("modules.js?param=") + 17;
                    String existing = content.substring(index, index+36);
                    updated = content.replace(existing, UUID.randomUUID().toString());
                }
                else {
                    // String.replace rewrites every occurrence of modules.js, giving for example
                    // modules.js?param=<new uuid>, so the script URL differs after each export.
                    updated = content.replace("modules.js", "modules.js?param=" + UUID.randomUUID().toString());
                }
                writer = new FileOutputStream(indexFile);
                writer.write(updated.getBytes());
                writer.flush();
                writer.close();
            }
        }
        catch (Exception ex) {
            // Any failure is only logged, so modules.js may already be rewritten while index.html
            // is left unchanged.
            AppLog.logMessage(ex.getMessage());
        }
        finally {
            // Closing a FileOutputStream a second time has no effect, so this repeat after a
            // normal run does nothing; after an exception it closes whichever stream was left
            // open.
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (Exception ignored) { }
            }
        }
    }
}
