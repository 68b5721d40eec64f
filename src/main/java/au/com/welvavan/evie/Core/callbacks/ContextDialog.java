/*
 * Camera dialog that hands each scanned value, together with the dialog's own context, to the
 * owner's scheme handler; no filtering is done here.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.Context;

import au.com.welvavan.evie.Views.CameraDialog;

class ContextDialog extends CameraDialog {

    final BaseActivity owner;

    ContextDialog(BaseActivity owner, Context context, boolean dummy) {
        super(context, dummy);
        this.owner = owner;
    }

    @Override
    public void onScanned(CameraDialog dialog, String uri) {
        // dispatch the result
        owner.handleScheme(getContext(), uri);
    }
}
