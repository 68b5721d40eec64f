/*
 * Holds one wayfinding map as a graph of anchor nodes joined by weighted two-way edges, and turns
 * routes through it into per-level steps. parse builds a fresh cache from JSON text. The
 * process-wide instance is swapped through getInstance, setInstance and release, and load starts a
 * WayfindingLoadTask. getSteps runs Dijkstra in shortestPath, then splits the route into legs at
 * named nodes and level changes; buildStep packs each leg together with the route's nodes on its
 * target level.
 */
package au.com.welvavan.wayfinding.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

public class WayfindingCache {

    // in level-image pixels, against walking
    private static final float LEVEL_CHANGE_COST = 200f;

    /**
     * Starts out empty, so getInstance never returns null before a map is loaded; release restores
     * that empty state.
     */
    private static WayfindingCache instance = new WayfindingCache();

    // named nodes only
    public ArrayList<AnchorNode> nodes = new ArrayList<>();
    /**
     * Levels are keyed by level id; buildStep looks each step's level up here, and ids with no
     * entry give a null level.
     */
    public SparseArray<WayfindingLevel> levels = new SparseArray<>();

    /**
     * Holds every node by id, named or not; routes and findNode search this, not the named list.
     */
    private final SparseArray<AnchorNode> graph = new SparseArray<>();
    /**
     * Maps each node to its neighbours' ids and edge costs. Both directions are stored, so edges
     * behave as undirected.
     */
    private final SparseArray<HashMap<Integer, Float>> edges = new SparseArray<>();

    public static synchronized WayfindingCache getInstance() {
        return instance;
    }

    static synchronized void setInstance(WayfindingCache cache) {
        instance = cache;
    }

    public static synchronized void release() {
        instance = new WayfindingCache();
    }

    public static void load(Context context, WayfindingListener listener, String wayfindingId) {
        new WayfindingLoadTask(context, listener, wayfindingId).execute();
    }

    static WayfindingCache parse(String text) throws Exception {
        // Only the span from the first '{' to the last '}' is parsed, so text around the JSON is
        // tolerated.
        int start = text.indexOf('{');
        int end = text.lastIndexOf('}');
        if (start < 0 || end < start) {
            throw new Exception("no wayfinding data");
        }
        JSONObject json = new JSONObject(text.substring(start, end + 1));
        WayfindingCache cache = new WayfindingCache();

        JSONArray levelList = json.optJSONArray("levels");
        for (int i = 0; levelList != null && i < levelList.length(); i++) {
            JSONObject l = levelList.getJSONObject(i);
            WayfindingLevel level = new WayfindingLevel();
            level.id = l.getInt("id");
            level.name = l.optString("name");
            level.imageFile = l.optString("image");
            cache.levels.put(level.id, level);
        }

        // Levels and edges are optional, but a missing "nodes" array throws and aborts the parse.
        JSONArray nodeList = json.getJSONArray("nodes");
        for (int i = 0; i < nodeList.length(); i++) {
            JSONObject n = nodeList.getJSONObject(i);
            AnchorNode node = new AnchorNode();
            node.id = n.getInt("id");
            // A node with no level is placed on level 0.
            node.level = n.optInt("level");
            node.x = (float) n.optDouble("x", 0);
            node.y = (float) n.optDouble("y", 0);
            node.key = n.optString("key");
            node.name = n.optString("name");
            cache.graph.put(node.id, node);
            // Every node gets an edge map even if nothing connects to it, so shortestPath can read
            // edges.get for any graph id.
            cache.edges.put(node.id, new HashMap<Integer, Float>());
            if (!TextUtils.isEmpty(node.name)) {
                cache.nodes.add(node);
            }
        }

        JSONArray edgeList = json.optJSONArray("edges");
        for (int i = 0; edgeList != null && i < edgeList.length(); i++) {
            JSONObject e = edgeList.getJSONObject(i);
            AnchorNode a = cache.graph.get(e.getInt("from"));
            AnchorNode b = cache.graph.get(e.getInt("to"));
            // Edges to unknown ids and self-loops are skipped, and a repeated pair keeps the last
            // cost read.
            if (a == null || b == null || a == b) {
                continue;
            }
            // An explicit cost wins. Otherwise a level change costs the fixed penalty and a
            // same-level edge costs its straight-line length; for example, (0,0) to (3,4) costs 5.
            float cost = e.has("cost") ? (float) e.getDouble("cost")
                    : a.level != b.level ? LEVEL_CHANGE_COST : (float) Math.hypot(a.x - b.x, a.y - b.y);
            cache.edges.get(a.id).put(b.id, cost);
            cache.edges.get(b.id).put(a.id, cost);
        }
        return cache;
    }

    public AnchorNode findNode(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (int i = 0; i < graph.size(); i++) {
            AnchorNode node = graph.valueAt(i);
            // Keys match case-insensitively, and because SparseArray keeps ids in ascending order,
            // the lowest matching id wins.
            if (key.equalsIgnoreCase(node.key)) {
                return node;
            }
        }
        return null;
    }

    public ArrayList<WayfindingStep> getSteps(int startNode, int endNode) {
        ArrayList<WayfindingStep> steps = new ArrayList<>();
        ArrayList<AnchorNode> route = shortestPath(startNode, endNode);
        // Fewer than two nodes means there is no route, start and end are the same node, or an id
        // is unknown, so no steps are returned.
        if (route.size() < 2) {
            return steps;
        }
        // Take a route A, B, C on level 1 where only C is named, then D, E on level 2. At i=2 the
        // loop emits A to C, at i=3 the change C to D, and at i=4 D to E as the final node, giving
        // three steps.
        int legStart = 0;
        for (int i = 1; i < route.size(); i++) {
            AnchorNode previous = route.get(i - 1);
            AnchorNode node = route.get(i);
            if (previous.level != node.level) {
                // end the leg on the old level
                if (i - 1 > legStart) {
                    steps.add(buildStep(route, legStart, i - 1, false));
                }
                steps.add(buildStep(route, i - 1, i, true));
                legStart = i;
            } else if (!TextUtils.isEmpty(node.name) || i == route.size() - 1) {
                steps.add(buildStep(route, legStart, i, false));
                legStart = i;
            }
        }
        return steps;
    }

    private WayfindingStep buildStep(ArrayList<AnchorNode> route, int first, int last, boolean levelChange) {
        AnchorNode to = route.get(last);
        ArrayList<AnchorNode> path = new ArrayList<>();
        // A level-change step's path holds only the arrival node, while its from is still the
        // departure node.
        for (int i = levelChange ? last : first; i <= last; i++) {
            path.add(route.get(i));
        }
        ArrayList<AnchorNode> levelRoute = new ArrayList<>();
        // levelRoute collects all of the route's nodes on the arrival level, not only this leg's.
        for (AnchorNode node : route) {
            if (node.level == to.level) {
                levelRoute.add(node);
            }
        }
        return new WayfindingStep(route.get(first), to, levels.get(to.level), path, levelRoute, levelChange);
    }

    // Dijkstra over the node graph
    private ArrayList<AnchorNode> shortestPath(int startNode, int endNode) {
        ArrayList<AnchorNode> route = new ArrayList<>();
        if (graph.get(startNode) == null || graph.get(endNode) == null || startNode == endNode) {
            return route;
        }
        HashMap<Integer, Float> distance = new HashMap<>();
        HashMap<Integer, Integer> previous = new HashMap<>();
        // Entries are pairs of node id and distance, ordered by distance; the same node may be
        // queued several times.
        PriorityQueue<float[]> queue = new PriorityQueue<>(16, (a, b) -> Float.compare(a[1], b[1]));
        distance.put(startNode, 0f);
        queue.add(new float[]{startNode, 0f});
        while (!queue.isEmpty()) {
            float[] head = queue.poll();
            int id = (int) head[0];
            // Stale entries, whose node's distance improved after they were queued, are skipped.
            if (head[1] > distance.get(id)) {
                continue;
            }
            // Once the end node is popped its distance is final, so the search can stop early.
            if (id == endNode) {
                break;
            }
            for (Map.Entry<Integer, Float> edge : edges.get(id).entrySet()) {
                float cost = head[1] + edge.getValue();
                Float known = distance.get(edge.getKey());
                if (known == null || cost < known) {
                    distance.put(edge.getKey(), cost);
                    previous.put(edge.getKey(), id);
                    queue.add(new float[]{edge.getKey(), cost});
                }
            }
        }
        if (!distance.containsKey(endNode)) {
            return route;
        }
        // The start node has no previous entry, so the walk back from the end stops there;
        // reversing the list gives start-to-end order.
        for (Integer id = endNode; id != null; id = previous.get(id)) {
            route.add(graph.get(id));
        }
        Collections.reverse(route);
        return route;
    }

    public static String getStepDescription(ArrayList<WayfindingStep> steps, int index) {
        if (steps == null || index < 0 || index >= steps.size()) {
            return "";
        }
        WayfindingStep step = steps.get(index);
        String levelName = step.level == null ? "" : step.level.name;
        // The arrow joins the from and to labels, e.g. "Ground: Lift → Cafe" when the level has a
        // name.
        String text = String.format(Locale.getDefault(), "%s \u2192 %s", label(step.from), label(step.to));
        return TextUtils.isEmpty(levelName) ? text : levelName + ": " + text;
    }

    private static String label(AnchorNode node) {
        if (!TextUtils.isEmpty(node.name)) {
            return node.name;
        }
        // The label falls back from name to key to the numeric id, so every node gets some label.
        return TextUtils.isEmpty(node.key) ? String.valueOf(node.id) : node.key;
    }
}
