/*
 * Runs once, on the first pre-draw after the full-screen page's layout is measured, to hide the
 * back arrow before it is ever seen. The page's arrowOnLeft flag picks the side, and the arrow
 * jumps at once off that edge by its width plus the 16dp margin.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.AppUtils;

class ArrowInitialPositioner implements ViewTreeObserver.OnPreDrawListener {
    final FullScreenWebPage page;

    ArrowInitialPositioner(FullScreenWebPage page) {
        this.page = page;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so this offset is applied once and not again on every
        // frame.
        page.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
        int direction = page.arrowOnLeft ? -1 : 1;
        // getWidth is only non-zero after layout, which is why this runs in pre-draw. A zero
        // duration makes the move instant, and returning true lets the frame draw.
        page.backArrow.animate().translationXBy(direction * (page.backArrow.getWidth() + AppUtils.dpToPx(16, page.getActivity()))).setDuration(0).start();
        return true;
    }
}
