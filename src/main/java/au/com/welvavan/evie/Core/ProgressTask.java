/*
 * PIN dialog tied to a ContentCallbacks request: a valid entry shows the loading state and reopens
 * the module page with attempt plus one, while an invalid entry does nothing.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Views.PinDialog;

class ProgressTask extends PinDialog {

    final ContentCallbacks owner;

    ProgressTask(ContentCallbacks owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void onResult(boolean valid) {
        if (valid) {
            owner.fragment.showLoading();
            PageLauncher.openModulePage(owner.context, owner.fragment, owner.actionCode, owner.subCode, owner.payload, owner.item, owner.retryCount, owner.attempt + 1);
        }
    }
}
