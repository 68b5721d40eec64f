/*
 * Shows a list filled asynchronously from a tweet search: once the base layout is built, a loading
 * state appears and FeedLoadTask starts with a module config string as its search id; the task
 * later hides the spinner and sets the adapter.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.FilterListFragment;
import au.com.welvavan.evie.Models.AppConfig;

public class FeedListFragment extends FilterListFragment {
	public FeedListFragment() {
	}

	@Override
	public void buildContentLayout(RelativeLayout layoutData) {
		super.buildContentLayout(layoutData);

		this.showLoading();

		FeedLoadTask task = new FeedLoadTask(this, getActivity(), AppConfig.getInstance(getActivity()).getStringValue(this.layoutInfo.templateId, this.moduleId, 2));
		task.execute(new Void[0]);
	}
}
