/*
 * Builds the owner's main content and then reveals its header and subheader. A build failure is
 * logged and does not stop the later steps. The header is revealed and the subheader faded in only
 * if each is still invisible and the device is Lollipop or later. Tracking status is checked at
 * the end.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;

class MainViewBuilder implements Runnable {

    final CoreLayoutFragment owner;

    MainViewBuilder(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.contentLayout != null) {
            try {
                owner.buildContentLayout(owner.contentLayout);
            } catch (Exception ex) {

                AppLog.logMessage("Unable to build Main View:" + ex.getMessage());
            }
        }
        if (owner.headerView != null) {
            if (owner.headerView.getView().getVisibility() == View.INVISIBLE && AppUtils.isLollipopOrLater())
                AppUtils.revealView(owner.headerView.getView());
        }
        if (owner.subheaderLayout != null) {
            if (owner.subheaderLayout.getVisibility() == View.INVISIBLE && AppUtils.isLollipopOrLater())
                AppUtils.fadeInView(owner.subheaderLayout);
        }
        owner.checkTrackingStatus();
    }
}
