package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.network.ModuleScanTask;

import java.util.HashMap;

/**
 * After ModuleScanTask scans the template's cached module states, reloads them from
 * CellStateFactory and hands them to the list's adapter, so it uses the fresh states.
 */
class SessionLoadTask extends ModuleScanTask {
    final ItemListFragment owner;
    SessionLoadTask(ItemListFragment owner, Context context, HashMap<Integer, ModuleStatus> cachedItems, int currentTemplateId) {
        super(context, cachedItems, currentTemplateId);
        this.owner = owner;
    }

	@Override
	public void onScanned() {
		// Any failure is swallowed, and the adapter keeps its earlier states.
		try {
			this.owner.cachedItems = CellStateFactory.loadStates(this.owner.getActivity(), this.owner.layoutInfo.templateId);
			this.owner.adapter.setItemStates(this.owner.cachedItems);
		} catch (Exception ex) {
		}
	}
}
