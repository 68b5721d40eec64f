/*
 * Sets up the view that opens the page's action sheet. It reads two feature flags once, hides the
 * trigger when neither action is enabled, and otherwise attaches a BottomSheetClickListener that
 * carries the flags, the web view and the optional action hook.
 */
package au.com.welvavan.evie.Models.webbridge;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.kings0615.R;

public class BottomSheetLauncher {
    // trigger is the view that opens the bottom sheet
    public BottomSheetLauncher(Context context, WebView webView, View trigger, BottomSheetAction listener) {
        AppConfig settings = AppConfig.getInstance(context);

        boolean showReload = settings.isFeatureEnabled(20);
        boolean showOpenInBrowser = settings.isFeatureEnabled(21);

        // With no actions to offer, the trigger is removed from layout and no listener is
        // attached.
        if (!showReload && !showOpenInBrowser) {
            trigger.setVisibility(View.GONE);
            return;
        }

        if (trigger instanceof ImageView)
            ((ImageView)trigger).setBackgroundResource(R.drawable.open_bottom_sheet);

        trigger.setOnClickListener(new BottomSheetClickListener(this, context, showReload, settings, webView, showOpenInBrowser, listener));

    }
}
