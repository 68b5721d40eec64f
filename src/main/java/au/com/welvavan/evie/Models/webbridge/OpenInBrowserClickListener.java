/*
 * Open-in-browser button action. When the launcher was given a BottomSheetAction, that hook runs
 * instead; otherwise an ACTION_VIEW intent for the web view's current URL is started.
 */
package au.com.welvavan.evie.Models.webbridge;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenInBrowserClickListener implements View.OnClickListener {
    final BottomSheetClickListener sheet;

    OpenInBrowserClickListener(BottomSheetClickListener sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        // run listener if supplied
        if (sheet.sheetListener == null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sheet.webView.getUrl()));
            sheet.context.startActivity(browserIntent);
        } else {
            sheet.sheetListener.onAction();
        }
    }
}
