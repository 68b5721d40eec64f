package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.modules.Module;

/**
 * Opens the module for a tapped row of ItemListFragment, reading from otherItems when that list is
 * set and from listItems otherwise.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ItemListFragment owner;
    ListItemClickListener(ItemListFragment owner) {
        this.owner = owner;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shifts the position down by one, so row 0 opens nothing and a tap on row 3 opens item 2.
		position -= 1;
		if (position < 0) {
			return;
		}
		if (this.owner.otherItems == null) {
			Module module = this.owner.listItems.get(position);
			this.owner.openModuleAction(module.getTemplateId(), module.getModuleId(), null);
		} else {
			Module selectedItem = this.owner.otherItems.get(position);
			this.owner.openModuleAction(selectedItem.getTemplateId(), selectedItem.getModuleId(), null);
		}
	}
}
