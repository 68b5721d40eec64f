/*
 * Just before the next draw after being added, measures the ratio of header plus subheader height
 * to header width and stores it in scale2; for example, (300 + 100) / 800 gives 0.5. It then
 * removes itself and cancels that draw pass.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;

class ParallaxPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final BundleWebPage owner;

    ParallaxPreDrawListener(BundleWebPage page) {
        owner = page;
    }

    @Override
    public boolean onPreDraw() {
        float imageWidth = owner.headerView.getView().getWidth();
        float imageHeight = owner.headerView.getView().getHeight();
        if (owner.subheaderLayout != null) {
            imageHeight += owner.subheaderLayout.getHeight();
        }
        owner.scale2 = imageHeight / imageWidth;
        owner.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
