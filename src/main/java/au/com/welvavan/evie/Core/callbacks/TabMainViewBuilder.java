/*
 * Builds the owner's content layout when one exists and logs any failure; unlike MainViewBuilder,
 * it does not reveal the header or subheader or check tracking.
 */
package au.com.welvavan.evie.Core.callbacks;

import au.com.welvavan.evie.Models.AppLog;

class TabMainViewBuilder implements Runnable {

    final CoreLayoutFragment owner;

    TabMainViewBuilder(CoreLayoutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.contentLayout != null) {
            try {
                owner.buildContentLayout(owner.contentLayout);
            } catch (Exception ex) {

                AppLog.logMessage("Unable to build Main View in Tab:" + ex.getMessage());
            }
        }
    }
}
