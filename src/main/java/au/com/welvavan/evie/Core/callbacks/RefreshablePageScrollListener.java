package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Views.OnScrollChangedListener;

/**
 * Moves the header up at half the scroll speed and keeps the subheader in place until it reaches
 * the overlay, where it is pinned.
 */
class RefreshablePageScrollListener implements OnScrollChangedListener 
{
    final RefreshablePage page;
    final int headerHeight;
    final View overlay;

    RefreshablePageScrollListener(RefreshablePage refreshablePage, int height, View overlay)
    {
        page = refreshablePage;
        headerHeight = height;
        this.overlay = overlay;
    }

    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt)
    {
        // This ensures that when the user scrolls up past the headerView, it does not also slide up.
        // The counter translation by half ensures that it does not look like it is just sitting still.
        int scroll = Math.max(0, t);
        // Example: a scroll of 200 moves the header up by 100 px.
        page.headerView.getView().setTranslationY(-scroll / 2.0f);

        // The pin point is header height minus overlay height. With scale 600 and overlay 72, the
        // subheader stops at -528 once scroll passes 528, and the overlay becomes fully opaque.
        if (scroll > page.scale - headerHeight)
        {
            // When the headerView is mostly out of sight, set the translation on the subheader to -scale
            page.subheaderLayout.setTranslationY(-page.scale + headerHeight);
            overlay.setAlpha(1);
        }
        else
        {
            // Otherwise counter translate it by the scroll, which keeps it still relative to the screen.
            page.subheaderLayout.setTranslationY(-scroll);

            // The second part of our trick. Change the opacity of the translucent overlay as the user scrolls
            if (headerHeight > 0)
                overlay.setAlpha((float) scroll / (page.scale - headerHeight));
        }
    }
}
