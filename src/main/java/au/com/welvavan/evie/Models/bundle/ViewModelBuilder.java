/*
 * Builds a JSON view model for a NestedViewQuery from module data read through ModuleQueries.
 * buildViewModel turns the root module into an object, then gathers related modules from the
 * root's expansion, optional parent chains and each sub-query. It removes duplicate template and
 * module pairs, sorts what remains and attaches it to the root under "Results". moduleToJson
 * produces every entry with parent ids, flags, sort order, images, links, strings and multilinks.
 * expandQueries walks breadth-first with TraversalNode entries, where depth counts steps to child
 * modules and width counts steps across links and multilinks.
 */
package au.com.welvavan.evie.Models.bundle;

import android.content.Context;
import android.util.Log;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewModelBuilder {

    private Context context;

    public ViewModelBuilder(Context context) {
        this.context = context;
    }

    /**
     *
     * Convert the supplied HashMap into a JSONObject
     *
     * **********************************************************************************************************************
     */
    public JSONObject toJsonObject(HashMap<String, Object> values) {

        JSONObject json = new JSONObject();

        if (values != null) {

            try {

                Iterator it = values.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    // Every value is stored as its toString text. A null value throws, and the
                    // empty catch then returns only the entries put before it, which depends on
                    // HashMap iteration order.
                    json.put((String) pair.getKey(), pair.getValue().toString());
                }
            } catch (Exception e) {
            }
        }

        return json;
    }

    public JSONObject buildViewModel(NestedViewQuery query) {

        // Used only to list every module id of a sub-query's template.
        AppConfig conf = AppConfig.getInstance(this.context);


        // The root object is both the returned model and the holder of the Results array. Its own
        // module appears in Results only if expansion, a parent chain or a sub-query reaches it
        // again.
        JSONObject mainJson = moduleToJson(query.templateId, query.moduleId);

        ArrayList<JSONObject> allResults = new ArrayList<JSONObject>();
        // Holds "template:module" keys added directly by sub-queries, so a module named by two
        // sub-queries is added once by them. Modules from expansions and parent chains are not
        // tracked here and are removed later by dedupeResults.
        ArrayList<String> ignore = new ArrayList<String>();

// Expand root content where necessary
        allResults.addAll(expandQueries(
                new ArrayList<JSONObject>(Arrays.asList(mainJson)),
                query.queryDepth,
                query.queryWidth));
        // Parents are added nearest first, ahead of any sub-query results.
        if (query.includeParents) allResults.addAll(buildParentChain(query.templateId, query.moduleId));

// Walk the list of nested queries
        for(ViewQuery q : query.subQueries) {
            // Template ids below 1 skip the sub-query entirely, including its expansion step.
            if (q.templateId < 1) continue;

            // Single module specified
            if (q.moduleId > 0) {
                // A moduleId above 0 picks one module. Zero or less means every module of the
                // template, which the else branch handles.
                String key = String.format("%d:%d", q.templateId, q.moduleId);
                if (ignore.contains(key)) {
                    // This continue also skips the expansion at the end of the loop for this
                    // sub-query.
                    continue;
                } else {
                    allResults.add(moduleToJson(q.templateId, q.moduleId));
                    ignore.add(key);
                    if (q.includeParents) allResults.addAll(buildParentChain(q.templateId, q.moduleId));
                }
            } else {
                // All modules of the template
                HashSet<Integer> modIds = conf.getModuleIdsByType(q.templateId);
                // A template with no modules likewise skips this sub-query's expansion.
                if (modIds.isEmpty()) continue;
                for(int  modId : modIds) {
                    String key = String.format("%d:%d", q.templateId, modId);
                    if (ignore.contains(key)) {
                        continue;
                    } else {
                        allResults.add(moduleToJson(q.templateId, modId));
                        ignore.add(key);
                        if (q.includeParents) allResults.addAll(buildParentChain(q.templateId, modId));
                    }
                }
            }

            // The whole accumulated list is expanded, so earlier results, including the root's
            // expansion, are walked again with this sub-query's depth and width. The repeats are
            // removed by the dedupe below.
            allResults.addAll(expandQueries(allResults, q.queryDepth, q.queryWidth));

        }

        // Keeps the first object for each template:module pair, so earlier entries survive over
        // later copies.
        allResults = dedupeResults(allResults);
        Collections.sort(allResults, (a, b) -> compareResults(a, b));
        try {
            mainJson.put("Results", new JSONArray(allResults));
        } catch (JSONException e) {
            Log.e("ACMEAPP", "Failed to add results", e);
        }
        return mainJson;
    }

    /**
     * Example: a = (template 2, sort 5, module 9) and b = (template 2, sort 3, module 1). The
     * templates tie and 5 > 3, so a sorts after b. A missing key throws inside getInt, and the
     * pair is treated as equal.
     */
    private static int compareResults(JSONObject a, JSONObject b) {
        try {
            int aTemplate = a.getInt("TemplateId");
            int aModule = a.getInt("ModuleId");
            int aSort = a.getInt("SortOrder");
            int bTemplate = b.getInt("TemplateId");
            int bModule = b.getInt("ModuleId");
            int bSort = b.getInt("SortOrder");
            if (aTemplate < bTemplate) return -1;
            if (aTemplate > bTemplate) return 1;
            if (aSort < bSort) return -1;
            if (aSort > bSort) return 1;
            if (aModule < bModule) return -1;
            if (aModule > bModule) return 1;
            return 0;
        } catch (JSONException e) {
            Log.e("ACMEAPP", "Failed to compare results", e);
        }
        return 0;
    }

    private JSONObject moduleToJson(int templateId, int moduleId) {
        JSONObject result = new JSONObject();
        try {
            result.put("TemplateId", templateId);
            result.put("ModuleId", moduleId);

            Module parent = ModuleQueries.loadParentModule(this.context, templateId, moduleId);
            // A module with no parent gets 0 for both parent ids.
            if (parent != null) {
                result.put("ParentTemplateId", parent.getTemplateId());
                result.put("ParentModuleId", parent.getModuleId());
            } else {
                result.put("ParentTemplateId", 0);
                result.put("ParentModuleId", 0);
            }

            result.put("Flags", ModuleQueries.getModuleFlags(this.context, templateId, moduleId));
            result.put("SortOrder", ModuleQueries.getSortOrder(this.context, templateId, moduleId));

            JSONObject images = new JSONObject();
            HashMap<Integer, String> imgs = ModuleQueries.getImageFileNames(this.context, templateId, moduleId);
            for (Integer imgId : imgs.keySet()) {
                images.put(String.valueOf(imgId), imgs.get(imgId));
            }
            result.put("Images", images);

            JSONObject links = new JSONObject();
            ArrayList<Module> moduleLinks = ModuleQueries.loadLinksForModule(this.context, templateId, moduleId);
            for (Module link : moduleLinks) {
                // Links are keyed by the linked module's template id, so two links into the same
                // template keep only the last one put.
                links.put(String.valueOf(link.getTemplateId()), link.getModuleId());
            }
            result.put("Links", links);

            JSONObject strings = new JSONObject();
            HashMap<Integer, String> str = ModuleQueries.getStringsForModule(this.context, templateId, moduleId);
            for (Integer strKey : str.keySet()) {
                strings.put(String.valueOf(strKey), str.get(strKey));
            }
            result.put("Strings", strings);

            JSONObject multilinks = new JSONObject();
            HashMap<Integer, ArrayList<Module>> values = ModuleQueries.getMultilinksByChildTemplate(this.context, templateId, moduleId);
            for (Integer multitemplateId : values.keySet()) {
                JSONArray multiModules = new JSONArray();
                for(Module m : values.get(multitemplateId)) {
                    JSONObject mm = new JSONObject();
                    mm.put("ModuleId", m.getModuleId());
                    mm.put("SortOrder", m.getDepth());
                    multiModules.put(mm);
                }
                multilinks.put(String.valueOf(multitemplateId), multiModules);
            }
            result.put("Multilinks", multilinks);

        } catch (JSONException e) {
            // A JSON error returns the object with only the fields put so far.
            Log.e("ACMEAPP", "Failed to populate view model result", e);
        }
        return result;
    }

    private ArrayList<JSONObject> expandQueries(ArrayList<JSONObject> queryStack, int expandDepth, int expandWidth) {
        ArrayList<JSONObject> objs = new ArrayList<JSONObject>();
        // The walk is skipped only when both limits are zero; with depth 2 and width 0 it still
        // follows children. Negative limits allow no step, so the result is empty.
        if (expandDepth == 0 && expandWidth == 0) return objs;
        Queue<TraversalNode> nodes = new LinkedList<TraversalNode>();
        for(JSONObject jo : queryStack) {
            // Seeds start at depth 0 and width 0, so they are expanded from but never added to the
            // output themselves.
            nodes.add(createNode(jo, 0, 0));
        }
        while(nodes.size() > 0) {
            TraversalNode node = nodes.remove();
            // Children inherit the node's width and links inherit its depth, so the two limits
            // count independently. With depth 1 and width 1, a child's link and a link's child
            // both reach (1,1) and are included, but a child's child is not.
            if (node.depth + 1 <= expandDepth) {
                for(Module c : ModuleQueries.getChildModulesByParent(this.context, node.templateId, node.moduleId)) {
                    nodes.add(createNode(moduleToJson(c.getTemplateId(), c.getModuleId()), node.depth + 1, node.width));
                }
            }
            // Each link step raises width, so links that loop back stop once width reaches the
            // limit. Modules reached more than once are removed by the dedupe at the end.
            if (node.width + 1 <= expandWidth) {

                // Modules directly linked via the links box
                for(Module d : ModuleQueries.loadLinksForModule(this.context, node.templateId, node.moduleId)) {
                    nodes.add(createNode(moduleToJson(d.getTemplateId(), d.getModuleId()), node.depth, node.width + 1));
                }

                // Modules matching specific multilinks
                HashMap<Integer, ArrayList<Module>> values = ModuleQueries.getMultilinksByChildTemplate(this.context, node.templateId, node.moduleId);
                for (Integer multitemplateId : values.keySet()) {
                    for(Module m : values.get(multitemplateId)) {
                        // The multilink's template key is used as the linked module's template id.
                        nodes.add(createNode(moduleToJson(multitemplateId, m.getModuleId()), node.depth, node.width + 1));
                    }
                }
            }
            // Only nodes reached by at least one step are output.
            if (node.depth > 0 || node.width > 0) {
                objs.add(moduleToJson(node.templateId, node.moduleId));
            }
        }
        objs = dedupeResults(objs);
        return objs;
    }

    private static ArrayList<JSONObject> dedupeResults(ArrayList<JSONObject> list) {
        HashSet<String> seen = new HashSet<String>();
        ArrayList<JSONObject> unique = new ArrayList<JSONObject>();
        for (JSONObject jo : list) {
            // Missing ids count as 0 through optInt. The first object for each key is kept and
            // input order is preserved.
            if (seen.add(jo.optInt("TemplateId") + ":" + jo.optInt("ModuleId"))) unique.add(jo);
        }
        return unique;
    }

    private ArrayList<JSONObject> buildParentChain(int templateId, int moduleId) {
        String origKey = String.format("%d:%d", templateId, moduleId);
        ArrayList<String> ignore = new ArrayList<String>();
        ArrayList<JSONObject> results = new ArrayList<JSONObject>();
        // Walks upward from parent to parent, nearest first. If 3:7 has parent 2:4, whose parent
        // 1:1 has none, the result is [2:4, 1:1].
        Module parent = ModuleQueries.loadParentModule(this.context, templateId, moduleId);
        while (parent != null) {
            String key = String.format("%d:%d", parent.getTemplateId(), parent.getModuleId());
            // Stops when a parent repeats, so a cycle in parent links ends instead of looping.
            if (ignore.contains(key)) break;
            if (key == origKey) break;
            ignore.add(key);
            results.add(moduleToJson(parent.getTemplateId(), parent.getModuleId()));
            parent = ModuleQueries.loadParentModule(this.context, parent.getTemplateId(), parent.getModuleId());
        }
        return results;
    }

    private TraversalNode createNode(JSONObject json, int depth, int width) {
        TraversalNode node = new TraversalNode(this);
        try {
            node.templateId = json.getInt("TemplateId");
            node.moduleId = json.getInt("ModuleId");
            node.depth = depth;
            node.width = width;
        } catch (JSONException e) {
            // On a missing id the node keeps 0 for that field and is still returned.
            Log.e("ACMEAPP", "Failed to create traversal node", e);
        }
        return node;
    }


}
