/*
 * Moves the header's parallax offset with the WebView's vertical scroll and slides the subheader
 * up with it, pinning it once it has risen by the header height: with a 300 px header, y 120 gives
 * -120 and y 500 gives -300.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Views.OnScrollChangedListener;

class ParallaxScrollListener implements OnScrollChangedListener {
    final BundleWebPage owner;

    ParallaxScrollListener(BundleWebPage page) {
        owner = page;
    }

    @Override
    public void onScrollChanged(View view, int x, int y, int oldX, int oldY) {
        owner.headerView.setParallaxOffset(y);
        if (owner.subheaderLayout != null) {
            if (y >= owner.headerView.getView().getHeight()) {
                owner.subheaderLayout.setTranslationY(-owner.headerView.getView().getHeight());
            } else {
                owner.subheaderLayout.setTranslationY(-y);
            }
        }
    }
}
