/*
 * Asks the owner to remove the overlay, passing the clicked view itself as the target.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

	final BaseActivity owner;

	ViewClickListener(BaseActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.removeOverlay(v);
	}

}
