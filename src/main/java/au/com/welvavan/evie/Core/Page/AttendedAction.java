/*
 * Drives the attended tile on a session detail page: it tints the icon from the page's visited
 * flag and, while details are shown, asks the user to confirm in a dialog whose title and message
 * also depend on that flag. The OK and cancel buttons go to AttendedConfirmListener and
 * AttendedCancelListener. Each is given this action and the dialog, so it can reach the page and
 * dismiss the dialog.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ViewClickListener;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.kings0615.R;

class AttendedAction implements ViewClickListener {

	final SessionDetailPage page;
	AttendedAction(SessionDetailPage page) {
		this.page = page;
	}

	/**
	 * Refreshes the icon rather than handling a tap: accent colour once visited, dark grey
	 * otherwise.
	 */
	@Override
	public void onViewClicked(View view) {
		// set up attended
        ((ImageView)view.findViewById(R.id.session_item_icon)).setImageBitmap(ImageLoader.loadTintedResource(this.page.getContext(), R.drawable.icon_attended, (this.page.trackingState.visited) ? this.page.accentColor : this.page.darkGreyColor));
	}

	@Override
	public void onClick(View v) {
		// Taps do nothing while showDetails is false.
		if (this.page.showDetails) {
			MaterialAlertDialog dialog = new MaterialAlertDialog(this.page.getContext());
			if (this.page.trackingState.visited) {
				dialog.setTitle(this.page.appData.getAppString(AppLog.code457));
				dialog.setMessage(this.page.appData.getAppString(AppLog.code459));
			} else {
				dialog.setTitle(this.page.appData.getAppString(AppLog.code468));
				dialog.setMessage(this.page.appData.getAppString(AppLog.code458));
			}

			dialog.setOkButton(AppConfig.getInstance(this.page.getContext()).getAppString(34), new AttendedConfirmListener(this, dialog));
			dialog.setCancelButton(AppConfig.getInstance(this.page.getContext()).getAppString(40), new AttendedCancelListener(this, dialog));
			dialog.show();
		}
	}
}
