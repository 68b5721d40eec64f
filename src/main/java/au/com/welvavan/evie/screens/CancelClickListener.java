/*
 * Dismisses the dialog by cancelling it when its negative button is pressed; the fragment it holds
 * is stored but not read here.
 */
package au.com.welvavan.evie.screens;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final MessagingFragment fragment;

    CancelClickListener(MessagingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
