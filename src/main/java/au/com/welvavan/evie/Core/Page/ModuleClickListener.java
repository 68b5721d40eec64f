/*
 * Click handler that passes the stored AppConfig to the feedback page's validateAndSubmit on every
 * tap.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;

class ModuleClickListener implements View.OnClickListener {
    final FeedbackPage page;
    final AppConfig strings;

    ModuleClickListener(FeedbackPage page, AppConfig strings) {
        this.page = page;
        this.strings = strings;
    }

    @Override
    public void onClick(View v) {
        page.validateAndSubmit(strings);
    }
}
