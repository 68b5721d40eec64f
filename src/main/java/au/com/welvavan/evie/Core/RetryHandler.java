/*
 * Retry dialog for a failed profile check; when it reports a save, it reopens the page using the
 * values held by the ContentCallbacks behind its JsonResponseHandler.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Views.WebCallbackDialog;

class RetryHandler extends WebCallbackDialog {

    final JsonResponseHandler owner;

    RetryHandler(JsonResponseHandler owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onSaved() {
        PageLauncher.openPage(owner.owner.context, owner.owner.fragment, owner.owner.actionCode, owner.owner.subCode, owner.owner.payload, owner.owner.item, owner.owner.retryCount);
    }
}
