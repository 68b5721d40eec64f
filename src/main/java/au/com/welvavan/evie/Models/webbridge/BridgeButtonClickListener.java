/*
 * Click handler for one button built from a bridge bottomSheet message; it hands the button's
 * callback name and the message's shared reference to WebBridgeCallbacks.runCallback.
 */
package au.com.welvavan.evie.Models.webbridge;

import android.view.View;

class BridgeButtonClickListener implements View.OnClickListener {
    final WebBridgeHandler owner;
    final String callback;
    final String reference;

    BridgeButtonClickListener(WebBridgeHandler owner, String callback, String reference) {
        this.owner = owner;
        this.callback = callback;
        this.reference = reference;
    }

    @Override
    public void onClick(View view) {
        owner.callbacks.runCallback(callback, reference);
    }
}
