/*
 * Click handler that builds a bottom sheet each time its trigger is tapped. It adds a reload
 * button and an open-in-browser button only when the matching flag passed in by
 * BottomSheetLauncher is true. The two button listeners receive this object and read its webView,
 * context and sheetListener fields, which is why those fields are package-visible and final.
 */
package au.com.welvavan.evie.Models.webbridge;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.TextKeys;
import au.com.welvavan.evie.Views.BottomSheet;

class BottomSheetClickListener implements View.OnClickListener {
    final BottomSheetLauncher owner;
    final Context context;
    final boolean showReload;
    final AppConfig settings;
    final WebView webView;
    final boolean showOpenInBrowser;
    final BottomSheetAction sheetListener;

    BottomSheetClickListener(BottomSheetLauncher owner, Context context, boolean showReload, AppConfig appSettings, WebView webView, boolean showOpenInBrowser, BottomSheetAction listener) {
        this.owner = owner;
        this.context = context;
        this.showReload = showReload;
        this.settings = appSettings;
        this.webView = webView;
        this.showOpenInBrowser = showOpenInBrowser;
        this.sheetListener = listener;
    }

    @Override
    public void onClick(View view) {
        // A new sheet is created on every click, so buttons never pile up across taps.
        final BottomSheet sheet = BottomSheet.create(context);
        if (showReload)
            sheet.addButton(settings.getAppString(TextKeys.RELOAD), "bi_73.png", new ReloadClickListener(this));
        if (showOpenInBrowser)
            sheet.addButton(AppConfig.getInstance(context).getAppString(TextKeys.OPEN_IN_BROWSER), "bi_15.png", new OpenInBrowserClickListener(this));
        sheet.show();
    }
}
