/*
 * Reload button action: reloads the page by loading the web view's current URL again.
 */
package au.com.welvavan.evie.Models.webbridge;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final BottomSheetClickListener sheet;

    ReloadClickListener(BottomSheetClickListener sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        sheet.webView.loadUrl(sheet.webView.getUrl());
    }
}
