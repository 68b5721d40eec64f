package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * Runs the page action whose id is stored as an Integer tag on the clicked view; a missing or
 * non-Integer tag is silently ignored.
 */
class ItemTagClickListener implements View.OnClickListener {
    final SessionDetailPage page;
	ItemTagClickListener(SessionDetailPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		try {
			page.handleAction(((Integer) view.getTag()).intValue());
		} catch (Exception ex) {
		}
	}
}
