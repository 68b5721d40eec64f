/*
 * Handles group-row taps in one pager page. Taps on the empty-state row fall through. A group
 * whose module has template id 22 is opened through the page. Any other group is left to the
 * list's default expand and collapse.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ExpandableListView;

import au.com.welvavan.evie.Models.modules.Module;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SchedulePagerAdapter pager;
    final int position;

    GroupClickListener(SchedulePagerAdapter p, int pos) {
        this.pager = p;
        this.position = pos;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (parent.getExpandableListAdapter() instanceof ExpandableSectionAdapter) {
            ExpandableSectionAdapter adapter = (ExpandableSectionAdapter) parent.getExpandableListAdapter();
            // While empty, the only row is the placeholder, and get(groupPosition) on the empty
            // subModules list below would throw.
            if (adapter.hasContent() == false) {
                return false;
            }
        }

        Module section = ((Module) this.pager.page.filteredSections.get(this.position)).subModules.get(groupPosition);
        if (section.getTemplateId() == 22) {
            this.pager.page.lastClickedItem = section;
            this.pager.page.openModuleAction(section.getTemplateId(), section.getModuleId(), (Object) null);
            // Consuming the tap stops the list from expanding, and getChildrenCount reports no
            // children for these groups anyway.
            return true;
        }

        return false;
    }
}
