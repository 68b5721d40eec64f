/*
 * Sends the loader back to its portal with showPortal whenever the dialog this listener is
 * attached to is cancelled.
 */
package au.com.welvavan.evie;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener{
    final Loader loader;
    CancelListener(Loader loader) {
        this.loader = loader;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        loader.showPortal();
    }
}
