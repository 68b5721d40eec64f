package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Views.OnScrollChangedListener;

/**
 * Parallax for the native-content header. The header image moves at half the scroll speed. The
 * subheader slides up until it is pinned, while the status-bar overlay fades in.
 */
class ScrollParallaxListener implements OnScrollChangedListener
{
    final
    WebPage     page;

    final
    int         headerHeight;

    final
    View        subheader;


    ScrollParallaxListener(WebPage p, int h, View s) { page = p; headerHeight = h; subheader = s; }


    @Override
    public void onScrollChanged(View scrollView, int l, int t, int oldl, int oldt)
    {
        if (page.headerView == null) {
            return;
        }

        // Overscroll can report a negative offset; clamping keeps the header from moving down.
        t = Math.max(0, t);

        View headerView = page.headerView.getView();
        headerView.setTranslationY(-t / 2f);

        // header layout has scrolled past the toolbar (adjust position and background transparency)
        if (t > page.scale - headerHeight) {
            page.subheaderLayout.setTranslationY(-page.scale + headerHeight);
            subheader.setAlpha(1f);
        }
        // header layout is scrolling from its initial position to its final position
        else {
            page.subheaderLayout.setTranslationY(-t);
            // A zero height means the overlay was never attached, so its alpha is left alone.
            // Otherwise alpha ramps linearly, e.g. 0.5 at t=264 in the example above.
            if (headerHeight > 0)
                subheader.setAlpha((float) t / (page.scale - headerHeight));
        }
    }
}
