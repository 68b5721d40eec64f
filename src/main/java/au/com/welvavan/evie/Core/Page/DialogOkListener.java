/*
 * Dialog click handler that shows a short toast with the config's app string for AppLog.code773;
 * the clicked index is not read.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

class DialogOkListener implements DialogInterface.OnClickListener {
    final FeedbackPage page;
    final AppConfig strings;

    DialogOkListener(FeedbackPage page, AppConfig strings) {
        this.page = page;
        this.strings = strings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Toast.makeText(page.getContext(), strings.getAppString(AppLog.code773), Toast.LENGTH_SHORT).show();
    }
}
