/*
 * Creates and shows a new TechnicalReportDialog on the owning AboutPage's activity for each click;
 * the clicked view is ignored.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.SharedUI.TechnicalReportDialog;

class InfoDialogClickListener implements View.OnClickListener {

    final AboutPage owner;

    InfoDialogClickListener(AboutPage page) {
        owner = page;
    }

    @Override
    public void onClick(View arg0) {
        TechnicalReportDialog dialog = new TechnicalReportDialog(owner.getActivity());
        dialog.show();
    }

}
