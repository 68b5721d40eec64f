/*
 * Opens the notification category settings through LinkOpener. The title is a config string, and
 * the edit-categories URL has the app's query string appended; it opens one page index above the
 * home menu.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.MenuStrings;
import au.com.welvavan.evie.Models.LinkOpener;

class NotificationSettingsClickListener implements View.OnClickListener {

    final HomeMenuPage page;

    NotificationSettingsClickListener(HomeMenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {

        LinkOpener.openAttachment(page.getHostActivity(), AppConfig.getInstance(page.getContext()).getAppString(MenuStrings.OpenNotificationSettings), ApiUrls.getProfileEditNotificationCategoriesUrl() + AppConfig.buildQueryString(page.getActivity()), page.pageIndex + 1);
    }
}
