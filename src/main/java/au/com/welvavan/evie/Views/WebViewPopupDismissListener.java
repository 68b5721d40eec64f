/*
 * Forwards the popup dialog's dismissal to WebViewPopup.onDismissed, passing the popup's finished
 * flag as read at that moment.
 */
package au.com.welvavan.evie.Views;

import android.content.DialogInterface;

class WebViewPopupDismissListener implements DialogInterface.OnDismissListener {

    final WebViewPopup popup;

    WebViewPopupDismissListener(WebViewPopup p) {
        popup = p;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        popup.onDismissed(popup.finished);
    }
}
