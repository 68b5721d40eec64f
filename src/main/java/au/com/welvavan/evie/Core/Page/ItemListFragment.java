/*
 * Lists modules in a filterable table and overlays tracked cell states when the template supports
 * them. A build shows the empty view, or builds the adapter, restores the saved scroll row and
 * starts SessionLoadTask, which reloads the states into the adapter. Opening an item first saves
 * the first visible row for the next build.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.TableCellAdapter;
import au.com.welvavan.evie.Core.callbacks.FilterListFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.kings0615.R;

import java.util.HashMap;

public class ItemListFragment extends FilterListFragment {

	/**
	 * -1 means no saved position.
	 */
	int firstVisiblePosition = -1;
	int selectedPosition = -1;
	/**
	 * Stays null for untracked templates, and the adapter then receives null states.
	 */
	protected HashMap<Integer, ModuleStatus> cachedItems;

	public ItemListFragment() {
	}

	@Override
	public void buildContentLayout(RelativeLayout layoutData) {
		super.buildContentLayout(layoutData);
		int limit = AppConfig.getInstance(getActivity()).getIntValue(this.layoutInfo.templateId, this.moduleId, 200);
		// Only a positive config value replaces the page style; zero or less keeps the layout's
		// own.
		if (limit > 0) {
			this.layoutInfo.pageStyle = limit;
		}
		if (this.listItems.size() == 0) {
			this.showDefaultEmpty((ViewGroup)layoutData);
		} else {
			if (CellStateFactory.isTrackable(getActivity(), this.layoutInfo.templateId)) {
				this.cachedItems = CellStateFactory.loadStates(getActivity(), this.layoutInfo.templateId);
			}

			this.setupList();

			// The saved row is used only while it still exists; for example, a saved 12 with 10
			// rows is skipped.
			if (this.firstVisiblePosition > -1 && this.listView.getAdapter().getCount() > this.firstVisiblePosition) {
				this.listView.setSelection(firstVisiblePosition);
			}

			// The rescan runs only when states were loaded.
			if (cachedItems != null) {
				SessionLoadTask task = new SessionLoadTask(this, getActivity(), cachedItems, this.layoutInfo.templateId);
				task.execute(new Void[0]);
			}
		}
		// animateEntry is cleared after use, so the animation plays only on the build right after
		// it was set.
		if (animateEntry) {
			listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
			animateEntry = false;
		}
	}
	
	@Override
	public void openModuleAction(int templateId, int moduleId, Object status) {
		try {
			// A failure here keeps the previous saved value and still opens the module.
			this.firstVisiblePosition = listView.getFirstVisiblePosition();
		} catch (Exception ex) {
			// don't care
		}
		super.openModuleAction(templateId, moduleId, status);
	}

	public void setupList() {
		adapter = new TableCellAdapter(getActivity(), layoutInfo, listItems);
		adapter.setItemStates(cachedItems);
		listView.setAdapter(adapter);
		// A non-empty search query is reapplied, so a rebuilt adapter shows the same filtered
		// rows.
		if (this.searchQuery != null && this.searchQuery.length() > 0) {
			this.filterItems(this.searchQuery);
		}
		listView.setOnItemClickListener(new ListItemClickListener(this));
	}

	@Override
	protected boolean shouldAnimate() {
		return true;
	}
}
