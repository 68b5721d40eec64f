/*
 * WebContentDialog used for bridge displaypopup messages; its updateBackButton override has an
 * empty body, so changes in whether the page can go back are ignored.
 */
package au.com.welvavan.evie.Models.webbridge;

import android.content.Context;

import au.com.welvavan.evie.Views.WebContentDialog;

class BridgeUrlDialog extends WebContentDialog {
    final WebBridgeHandler owner;

    BridgeUrlDialog(WebBridgeHandler owner, Context context, String url, boolean highlightLinks) {
        super(context, url, highlightLinks);
        this.owner = owner;
    }

    @Override
    protected void updateBackButton(boolean canBack) {
        // intentionally does nothing
    }
}
