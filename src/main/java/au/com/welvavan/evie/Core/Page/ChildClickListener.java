/*
 * Handles child-row taps in one pager page's list by finding the tapped module and opening it
 * through the page only when its template id is 22.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ExpandableListView;

import au.com.welvavan.evie.Models.modules.Module;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final SchedulePagerAdapter pager;
    final int position;

    ChildClickListener(SchedulePagerAdapter p, int pos) {
        this.pager = p;
        this.position = pos;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // position picks the section in filteredSections, then groupPosition and childPosition
        // index two levels of subModules below it.
        Module session = ((Module) this.pager.page.filteredSections.get(this.position)).subModules.get(groupPosition).subModules.get(childPosition);
        if (session.getTemplateId() == 22) {
            this.pager.page.lastClickedItem = session;
            this.pager.page.openModuleAction(session.getTemplateId(), session.getModuleId(), (Object) null);
            // Returning true consumes the tap, and any other child returns false so the list
            // applies its default handling.
            return true;
        }



        return false;
    }
}
