package au.com.welvavan.evie.Views;

import android.content.DialogInterface;
import android.view.KeyEvent;

import au.com.welvavan.evie.Models.Logger;

class KeyDismissListener implements DialogInterface.OnKeyListener {

    final WebViewPopup popup;

    KeyDismissListener(WebViewPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // all keys are consumed; a released back key is passed to the popup
        Logger.trace("On key " + keyCode);
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            popup.checkLoadTimeout();
        }
        // Returning true for every key also blocks the dialog's own back handling, so back never
        // dismisses it directly; only the popup reacts.
        return true;
    }
}
