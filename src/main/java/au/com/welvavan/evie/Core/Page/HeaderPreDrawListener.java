package au.com.welvavan.evie.Core.Page;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.AppUtils;

/**
 * One-shot pre-draw hook that waits until the header views have real heights, then offsets the
 * scrollable content once and unregisters itself.
 */
class HeaderPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final
    WebPage page;

    HeaderPreDrawListener(WebPage p) { page = p; }


    @Override
    public boolean onPreDraw()
    {
        if (page.getContext() == null) {
            // No context means nothing is removed, so the listener stays registered and tries
            // again on the next draw.
            return false;
        }

        int headerHeight = 0;

        // calculate header layout height
        if (page.headerView != null) {
            headerHeight += page.headerView.getView().getHeight();
            // page.scale holds the header image height alone; ScrollParallaxListener uses it as
            // the scroll range for pinning the subheader.
            page.scale = page.headerView.getView().getHeight();
        }

        if (page.subheaderLayout != null) {
            headerHeight += page.subheaderLayout.getHeight();
        }

        // shift the scrollable content down by the header height so it starts below the header layout,
        // and pad its bottom so the end of the content can still be scrolled into view
        page.contentContainer.setTranslationY(headerHeight);
        page.contentContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        page.contentContainer.setPadding(0, 0, 0, headerHeight + AppUtils.dpToPx(16, page.getContext()));

        // Returning false cancels this draw pass, so the first frame drawn already has the new
        // offset.
        return false;
    }
}
