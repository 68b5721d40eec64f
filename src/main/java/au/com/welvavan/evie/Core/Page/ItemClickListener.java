/*
 * Opens the module behind a tapped MySchedulePage row. The row item is a RowPosition whose
 * groupIndex selects a DateGroup in page.items and whose rowIndex selects that group's entry; the
 * entry's module template and id go to openModuleAction.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.ModuleHours;
import au.com.welvavan.evie.Models.RowPosition;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final MySchedulePage page;

    ItemClickListener(MySchedulePage p) {
        this.page = p;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RowPosition item = (RowPosition) parent.getItemAtPosition(position);
        ModuleHours section = (ModuleHours) this.page.items.get(item.groupIndex).getEntries().get(item.rowIndex);
        this.page.openModuleAction(section.getModule().getTemplateId(), section.getModule().getModuleId(), (Object) null);
    }
}
