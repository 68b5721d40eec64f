/*
 * Once the floorplan page finishes loading, it gathers layout strings, booth state and plugin
 * arguments, turns them into JSON and calls the page's init function with them. Bookmarked booths
 * come from the enabled module ids of 86. Captured booths are the stored statuses for 86 that are
 * flagged visited. If pluginData is unset, a default header is built and cached on the floorplan,
 * taking its floor module id from the s711 string. Every URL load also goes through the
 * floorplan's permission check.
 */
package au.com.welvavan.evie.Core.Page;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.ModuleStatus;

class FloorplanWebViewClient extends WebViewClient {
    final CorePageFloorplan floorplan;

    FloorplanWebViewClient(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    /**
     * Any exception stops the walk but keeps the entries already added, logs it and returns the
     * partial map.
     */
    private HashMap<String, String> buildContentMap() {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject layout = PageLauncher.readLayoutJson(floorplan, 710);
            JSONArray groups = layout.getJSONArray("contentGroups");

            for (int i = 0; i < groups.length(); ++i) {
                JSONArray items = groups.getJSONArray(i);

                for (int j = 0; j < items.length(); ++j) {
                    JSONObject item = items.getJSONObject(j);

                    int elementType = item.getInt("elementType");
                    int resourceId = item.getInt("resourceId");
                    String text;

                    // Items of elementType 108 store their link value as a decimal string, and all
                    // other items store their string value; both lookups use 710, 1 and the
                    // resource id.
                    if (elementType == 108) {
                        int linkId = floorplan.appConfig.getLinkValue(710, 1, resourceId);
                        text = Integer.toString(linkId);
                    } else {
                        text = floorplan.appConfig.getStringValue(710, 1, resourceId);
                    }

                    // Resource id 711 becomes key s711, which onPageFinished reads as the floor
                    // module id; a repeated resource id overwrites the earlier text.
                    map.put("s" + String.valueOf(resourceId), text);
                }
            }
        } catch (Exception e) {
            Log.e("Interactive Floorplans", "Unable to build floorplan content", e);
        }

        return map;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        HashMap<String, String> strings = buildContentMap();

        Gson gson = new Gson();

        String stringsJson = gson.toJson(strings);

        HashMap<Integer, ModuleStatus> statuses = CellStateFactory.loadStates(floorplan, 86);
        // The id collection is copied into an ArrayList so Gson writes it as a JSON array.
        List<Integer> bookmarkedModules = new ArrayList<>(ModuleStateStore.getEnabledModuleIds(floorplan, 86));
        List<Integer> visitedModules = new ArrayList<>();

        // Visited ids come out in HashMap iteration order, not sorted.
        for (Map.Entry<Integer, ModuleStatus> entry : statuses.entrySet()) {
            if (entry.getValue().visited) {
                visitedModules.add(entry.getKey());
            }
        }

        gson = new Gson();

        String bookmarkedJson = gson.toJson(bookmarkedModules);

        gson = new Gson();

        String visitedJson = gson.toJson(visitedModules);

        // pluginData is built only once, and later page loads reuse the cached JSON.
        if (floorplan.pluginData == null) {
            PageHeader header = new PageHeader();

            String floorModuleId = strings.get("s711");

            if (floorModuleId != null) {
                // The s711 text must be a decimal integer; parseInt throws otherwise.
                header.floorplanArguments.floorModuleId = Integer.parseInt(floorModuleId);
            }

            gson = new Gson();

            floorplan.pluginData = gson.toJson(header);
        }

        // For example, bookmarks [12] and no visits give {"bookmarkedBooths": [12],
        // "capturedBooths": []}.
        String stateJson = String.format(Locale.ENGLISH, "{\"bookmarkedBooths\": %s, \"capturedBooths\": %s}", bookmarkedJson, visitedJson);

        // pluginData is inserted as raw text, so it must already be valid JSON for the call to
        // parse.
        String function = String.format(Locale.ENGLISH, "init(%s, %s, %s)", floorplan.pluginData, stringsJson, stateJson);

        floorplan.runJavascript(function);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean granted = floorplan.checkPermission(url);

        // The bitwise OR always runs both calls. WebViewClient's base method returns false, so
        // checkPermission's result decides whether the web view skips loading the URL itself.
        return super.shouldOverrideUrlLoading(view, url) | granted;
    }
}
