/*
 * Builds a tree of visible child modules below a given module. loadRoots makes one depth-1 node
 * for each visible child of the given template and module. Each node then loads its own children
 * recursively and links them back through parent, stopping at maxDepth.
 */
package au.com.welvavan.evie.Models.modules;

import android.content.Context;

import java.util.ArrayList;

public class ModuleTreeNode {
    /**
     * A node at depth 5 loads no children, so trees that start at depth 1 have at most five
     * levels.
     */
    private int maxDepth = 5;
    private Context context;
    /**
     * transient keeps this back-reference out of serialization, so a child does not write its
     * parent out again.
     */
    public transient ModuleTreeNode parent = null;
    public ArrayList<ModuleTreeNode> children;
    private int depth;
    public int moduleId;

    /**
     * Depth stays 0 here. Tree building uses the three-argument constructor instead.
     */
    public ModuleTreeNode(Context context, int moduleId) {
        this.children = new ArrayList<>();
        this.context = context;
        this.moduleId = moduleId;
    }

    public ModuleTreeNode(Context context, int moduleId, int depth) {
        this.children = new ArrayList<>();
        this.context = context;
        this.moduleId = moduleId;
        this.depth = depth;
    }

    private void loadChildren() {
        if (depth >= maxDepth) {
            return;
        }
        // Children below the roots are always looked up with template id 5, whatever template
        // loadRoots was given.
        ArrayList<Module> modules = ModuleQueries.getVisibleChildModules(context, 5, moduleId, 5);
        for (Module module : modules) {
            ModuleTreeNode child = new ModuleTreeNode(context, module.getModuleId(), depth + 1);
            child.parent = this;
            child.loadChildren();
            children.add(child);
        }
    }

    /**
     * The roots' own parent stays null, and their depth starts at 1.
     */
    static public ArrayList<ModuleTreeNode> loadRoots(Context context, int templateId, int moduleId) {
        ArrayList<ModuleTreeNode> re = new ArrayList<>();
        ArrayList<Module> modules = ModuleQueries.getVisibleChildModules(context, templateId, moduleId, 5);
        for (Module module : modules) {
            ModuleTreeNode root = new ModuleTreeNode(context, module.getModuleId(), 1);
            root.parent = null;
            root.loadChildren();
            re.add(root);
        }
        return re;
    }
}
