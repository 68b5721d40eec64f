/*
 * Handles the state-2 report row. It creates an EvieLoginDialog with 6, sets its message from two
 * app strings, and attaches the JSON from buildReport as pendingData before showing it. That data
 * is null if building the report hit a JSON failure.
 */
package au.com.welvavan.evie.Core.contacts;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Views.EvieLoginDialog;

class ShowReportListener implements View.OnClickListener {

    final CrisisPage owner;

    ShowReportListener(CrisisPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        EvieLoginDialog log = new EvieLoginDialog(owner.getContext(), 6);
        log.showMessage(AppConfig.getInstance(owner.context3).getAppString(AppLog.code613), AppConfig.getInstance(owner.getContext()).getAppString(AppLog.code629), false);
        log.pendingData = owner.buildReport();
        log.show();
    }
}
