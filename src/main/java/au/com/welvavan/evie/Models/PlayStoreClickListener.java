package au.com.welvavan.evie.Models;

import android.view.View;

import au.com.welvavan.evie.Views.MaterialAlertDialog;

/**
 * An OnClickListener which directs the user to the PDF Reader in the Play Store.
 */
class PlayStoreClickListener implements View.OnClickListener {
    /**
     * Opens the store listing for a PDF reader, then dismisses the dialog that offered it.
     */
    final PdfDownloadTask task;
    final MaterialAlertDialog dialog;

    PlayStoreClickListener(PdfDownloadTask task, MaterialAlertDialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LinkOpener.openFile(v.getContext(), "https://play.google.com/store/apps/details?id=com.adobe.reader");
        dialog.dismiss();
    }
}
