/*
 * Dialog button listener whose click does nothing beyond the dialog's own dismissal.
 */
package au.com.welvavan.evie.Models;

import android.content.DialogInterface;

/**
 * A no-op AlertDialog.OnClickListener.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
