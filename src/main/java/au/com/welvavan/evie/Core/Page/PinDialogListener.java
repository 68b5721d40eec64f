/*
 * PIN dialog bound to the home menu. A successful entry shows the host's loading state and
 * rebuilds the menu; closing copies the dialog's busy state onto the page.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Views.PinDialog;

class PinDialogListener extends PinDialog {

    final HomeMenuPage page;

    PinDialogListener(HomeMenuPage page, Context context) {
        super(context);
        this.page = page;
    }

    @Override
    protected void onResult(boolean success) {

        if (success) {

            page.refreshHost();

            page.menuBuilder.clearViews();
            page.refreshMenu();

        }
    }

    @Override
    protected void onClosed(boolean busy) {

        if (!busy) {
            page.busy = false;
        } else
            page.busy = true;
    }
}
