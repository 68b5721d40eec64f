package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.LinkOpener;

/**
 * Opens the privacy page in the link viewer one index above the current page, using the configured
 * address when it looks like a web link.
 */
class PrivacyClickListener implements View.OnClickListener {

	final AboutPage page;
	PrivacyClickListener(AboutPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		String privacyUrl = AppConfig.getInstance(this.page.getContext()).getStringValue(1, 1, 22);
		if (TextUtils.isEmpty(privacyUrl) || !privacyUrl.toLowerCase().startsWith("http")) {
			privacyUrl = "https://secure.eventapp.example/Privacy/";
		}
		LinkOpener.openAttachment(this.page.getHostActivity(), AppConfig.getInstance(this.page.getContext()).getAppString(AppLog.code479), privacyUrl, this.page.pageIndex + 1);
	}
}
