/*
 * One row of the category filter, linking a tree node to its check state, fold flag and depth.
 * Ticking or unticking sets the node and its whole subtree, then recomputes each ancestor from its
 * direct children, then recomputes the root entry. The dialog's selected list is kept in step at
 * each node. Items find one another by module id through the dialog's flat items list, so a node
 * without a matching item is skipped.
 */
package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.modules.ModuleTreeNode;

public class FilterItem {
    public int categoryId;
    public CheckState state;
    public boolean expanded;
    public int depth;
    final CategoryFilterDialog dialog;

    /**
     * transient keeps the node out of Java serialisation.
     */
    public transient ModuleTreeNode category;

    public FilterItem(final CategoryFilterDialog dialog) {
        this.dialog = dialog;

        this.state = CheckState.UNSELECTED;
        this.expanded = false;
    }

    public void select() {
        // Id 0 is the root entry, which instead ticks every top-level category.
        if (this.categoryId != 0) {
            setStateRecursive(this.category, CheckState.SELECTED);
            updateAncestors(this.category);

            refreshRootState();
        } else {
            // Each top-level item runs its own select(), which already adds its subtree to
            // selected; the extra check only avoids a duplicate.
            for (int x=0; x < dialog.categories.size(); x++) {
                FilterItem item = findItem(dialog.categories.get(x));
                if (item != null) {
                    item.select();
                    if (!dialog.selected.contains(item.category))
                        dialog.selected.add(item.category);
                }
            }
            state = CheckState.SELECTED;
        }
    }

    public void deselect() {
        if (this.categoryId != 0) {
            setStateRecursive(this.category, CheckState.UNSELECTED);
            updateAncestors(this.category);

            refreshRootState();
        } else {
            for (int x=0; x < dialog.categories.size(); x++) {
                FilterItem item = findItem(dialog.categories.get(x));
                if (item != null) {
                    item.deselect();
                    if (dialog.selected.contains(item.category))
                        dialog.selected.remove(item.category);
                }
            }
            state = CheckState.UNSELECTED;
        }
    }

    /**
     * Any PARTIAL item makes the root PARTIAL at once. Otherwise the count of SELECTED items is
     * compared with the full list size: for a list of 5, a count of 5 gives SELECTED, 0 gives
     * UNSELECTED and 2 gives PARTIAL.
     */
    public void refreshRootState() {
        int checked = 0;
        for (FilterItem item : dialog.items) {
            if (item.categoryId == 0){
                continue;
            }
            if (item.state == CheckState.PARTIAL) {
                dialog.rootItem.state = CheckState.PARTIAL;
                return;
            }
            if (item.state == CheckState.SELECTED) {
                checked++;
            }
        }
        if (checked == dialog.items.size())
            dialog.rootItem.state = CheckState.SELECTED;
        else if (checked == 0)
            dialog.rootItem.state = CheckState.UNSELECTED;
        else
            dialog.rootItem.state = CheckState.PARTIAL;
    }

    /**
     * A parent becomes UNSELECTED when no child is ticked or partial, SELECTED when every direct
     * child is SELECTED, and PARTIAL otherwise. The walk then repeats one level up until a node
     * has no parent. Example: 2 of 3 children ticked gives PARTIAL.
     */
    public void updateAncestors(ModuleTreeNode category) {
        if (category.parent != null) {
            int checked = 0;
            boolean partial = false;
            for (int x=0; x < category.parent.children.size(); x++) {
                // A child with no matching item counts as neither ticked nor partial, so its
                // parent cannot reach SELECTED.
                FilterItem item = this.findItem(category.parent.children.get(x));
                if (item != null) {
                    if (item.state == CheckState.SELECTED)
                        checked++;
                    else if (item.state == CheckState.PARTIAL)
                        partial = true;
                }
            }

            FilterItem found = findItem(category.parent);
            if (found != null ) {
                if (checked == 0 && !partial) {
                    found.state = CheckState.UNSELECTED;
                    if (dialog.selected.contains(category.parent))
                        dialog.selected.remove(category.parent);
                }
                else if (checked == category.parent.children.size() && !partial) {
                    found.state = CheckState.SELECTED;
                    if (!dialog.selected.contains(category.parent))
                        dialog.selected.add(category.parent);
                }
                else {
                    // A PARTIAL parent is still kept in selected, so onApply receives partly
                    // ticked parents as well.
                    found.state = CheckState.PARTIAL;
                    if (!dialog.selected.contains(category.parent))
                        dialog.selected.add(category.parent);
                }
            }


            updateAncestors(category.parent);

        }
    }

    /**
     * Walks the whole subtree below the node, setting each matching item's state and adding or
     * removing each node in selected.
     */
    public void setStateRecursive(ModuleTreeNode category, CheckState state) {

        FilterItem found = findItem(category);
        if (found != null )
            found.state = state;


        if (state == CheckState.SELECTED) {
            if (!dialog.selected.contains(category))
                dialog.selected.add(category);
        } else {
            if (dialog.selected.contains(category))
                dialog.selected.remove(category);
        }
        for (int x=0; x < category.children.size(); x++) {
            found = findItem(category.children.get(x));
            if (found != null )
                found.state = state;
            if (state == CheckState.SELECTED) {
                if (!dialog.selected.contains(category.children.get(x)))
                    dialog.selected.add(category.children.get(x));
            } else {
                if (dialog.selected.contains(category.children.get(x)))
                    dialog.selected.remove(category.children.get(x));
            }
            // Leaf children are already handled in this loop, so recursion is needed only for
            // children that have their own children.
            if (category.children.get(x).children.size() > 0)
                setStateRecursive(category.children.get(x), state);
        }

    }

    /**
     * Linear search by module id that returns the first match, so two nodes sharing an id map to
     * one item. A null node gives null.
     */
    final FilterItem findItem(ModuleTreeNode category) {
        if (category == null)
            return null;

        for (int x =0; x < dialog.items.size(); x++)  {
            if (dialog.items.get(x).categoryId == category.moduleId)
                return dialog.items.get(x);

        }
        return null;
    }


}
