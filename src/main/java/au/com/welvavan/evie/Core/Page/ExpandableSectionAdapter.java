/*
 * Adapts one section of the page's module tree to an ExpandableListView. The section at groupIndex
 * in the page's filteredSections supplies the groups (its subModules), and each group's own
 * subModules become its children. Every call reads the shared ScheduleFilterFragment again, so
 * counts and rows follow the page's current filtered data. An empty section is shown as one
 * placeholder group with no children. Expanding or collapsing a group writes a flag to the page's
 * keyFlags and rotates the row's expand arrow; subclasses decide how to react to scroll-direction
 * changes.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Views.TableCells.TableCellFactory;
import au.com.welvavan.kings0615.R;

import java.util.Locale;

public abstract class ExpandableSectionAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * When true, getGroupCount reports one placeholder group and getChildrenCount reports none.
     */
    private boolean empty = false;
    int scrollPosition;
    final ScheduleFilterFragment page;
    int groupIndex;
    ExpandableListView listView;


    public ExpandableSectionAdapter(ScheduleFilterFragment page, Context context, ExpandableListView listView, int groupIndex) {
        this.page = page;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupIndex = groupIndex;
        this.listView = listView;

        // The listener gets both this adapter and the page, and it replaces any scroll listener
        // already set on the list view.
        this.listView.setOnScrollListener(new ScrollListener(this, page));

        // The size check on sectionList comes first, so an empty page never indexes
        // filteredSections.
        if (this.page.sectionList.size() == 0 || ((Module) this.page.filteredSections.get(groupIndex)).subModules.size() == 0) {
            this.empty = true;
        }
    }


    @Override
    public int getGroupCount() {
        if (this.empty) {
            return 1;
        }
        return ((Module) this.page.filteredSections.get(groupIndex)).subModules.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (this.empty) {
            return 0;
        }
        // Groups with template 22 report no children even when they have subModules, so they never
        // expand into child rows.
        if (((Module) this.page.filteredSections.get(groupIndex)).subModules.get(groupPosition).getTemplateId() == 22) {
            return 0;
        }
        return ((Module) this.page.filteredSections.get(groupIndex)).subModules.get(groupPosition).subModules.size();
    }


    @Override
    public void notifyDataSetChanged() {
        // getGroupCount returns 1 while empty, so the state can flip both ways. If empty is true
        // and data has arrived, the count is 1 and getGroup(0) is non-null, so empty becomes
        // false. If empty is false and the section has emptied, the count is 0, so empty becomes
        // true.
        if (this.getGroupCount() == 0) {
            this.empty = true;
        } else if (this.getGroup(0) != null) {
            this.empty = false;
        }
        super.notifyDataSetChanged();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // A null return tells notifyDataSetChanged that the section still has no groups.
        if (((Module) this.page.filteredSections.get(groupIndex)).subModules.size() == 0) {
            return null;
        }
        return ((Module) this.page.filteredSections.get(groupIndex)).subModules.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return ((Module) this.page.filteredSections.get(groupIndex)).subModules.get(groupPosition).subModules.get(childPosititon);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The parameter here is a group position in this list, not the section index. The flat
     * position minus the first visible position gives the on-screen child index, so a group
     * scrolled out of view yields null.
     */
    public View findGroupView(int groupIndex) {
        long packedPosition = ExpandableListView.getPackedPositionForGroup(groupIndex);
        int flatPosition = this.listView.getFlatListPosition(packedPosition);
        int firstVisible = this.listView.getFirstVisiblePosition();
        return this.listView.getChildAt(flatPosition - firstVisible);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (this.empty) {
            // The placeholder is sized to the pager and is told whether the search banner
            // currently takes up height.
            return TableCellFactory.createEmptyState(this.page.getContext(), this.page.pager.getWidth(), this.page.pager.getHeight(), this.page.searchBanner.getHeight() > 0);
        }

        return this.createRow(((Module) this.page.filteredSections.get(this.groupIndex)).subModules.get(groupPosition), convertView, parent, false, isExpanded);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return this.createRow(((Module) this.page.filteredSections.get(this.groupIndex)).subModules.get(groupPosition).subModules.get(childPosition), convertView, parent, true, false);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only children with template 22 respond to selection.
        if (((Module) this.page.filteredSections.get(this.groupIndex)).subModules.get(groupPosition).subModules.get(childPosition).getTemplateId() == 22) {
            return true;
        }
        return false;
    }

    private View createRow(Module item, View convertView, ViewGroup parent, boolean child, boolean expanded) {
        // Column count comes from the linked 506 record when there is one, else the page default
        int cols = 0;
        // A link value of 0 means the item has no linked 506 record.
        int v = this.page.textProvider.getModuleLinkValue(item, 506);
        try {
            if (v != 0) {
                // For example, a stored string "3" gives 3 columns. A non-numeric string throws,
                // and the catch falls back to pageCount2.
                cols = Integer.parseInt(this.page.textProvider.getStringValue(506, v, 3));
            } else {
                cols = this.page.pageCount2;
            }
        } catch (Exception e) {
            cols = this.page.pageCount2;
        }
        // Template 23 always uses 4 columns, overriding both sources above.
        if (item.getTemplateId() == 23) {
            cols=4;
        }


        return TableCellFactory.createSessionCell(this.page.getContext(), this.inflater, this.page, item, this.page.expandedStates, parent, convertView, cols, child, expanded, new ImageClickHandler(this, item));
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // For example, section 2 and group 5 give the key "2,5". After the remove and put, the key
        // maps to true whatever it held before.
        String groupDecoderKey = String.format(Locale.ENGLISH, "%d,%d", this.groupIndex , groupPosition);
        if (this.page.keyFlags.containsKey(groupDecoderKey)) {
            this.page.keyFlags.remove(groupDecoderKey);
        }
        this.page.keyFlags.put(groupDecoderKey, true);

        View convert = this.findGroupView(groupPosition);
        if (convert != null) {
            View expandedButton = convert.findViewById(R.id.session_cell_expand);
            // Returning here also skips setting showHidden and the super.onGroupExpanded call.
            if (expandedButton == null) return;
            expandedButton.animate().rotationX(180f).setDuration(300).start();

            this.page.showHidden = true;
            // Handler() binds to the calling thread's looper, so ExpandFlagReset runs on this
            // thread about 20 ms later, after showHidden has been set.
            Handler reset = new Handler();
            reset.postDelayed(new ExpandFlagReset(this), 20);
        }
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        String key = String.format(Locale.ENGLISH, "%d,%d", this.groupIndex , groupPosition);
        if (this.page.keyFlags.containsKey(key)) {
            this.page.keyFlags.remove(key);
        }
        // Collapsing stores false under the same "section,group" key that expanding sets to true.
        this.page.keyFlags.put(key, false);

        View convert = this.findGroupView(groupPosition);
        if (convert != null) {
            View expandedButton = convert.findViewById(R.id.session_cell_expand);
            if (expandedButton != null) {
                expandedButton.animate().rotationX(0f).setDuration(300).start();
            }
        }
        super.onGroupCollapsed(groupPosition);
    }


    public abstract void onScrollDirectionChanged(boolean upScroll);

    public boolean hasContent() {
        return !this.empty;
    }


}
