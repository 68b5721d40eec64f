/*
 * A one-shot pre-draw hook that runs once the header and subheader have measured heights. It
 * pushes the refreshable page's content down by their combined height, pads the bottom to match,
 * and records the header height in page.scale for the scroll listener.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.ViewTreeObserver;

class RefreshablePageDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final RefreshablePage page;

    RefreshablePageDrawListener(RefreshablePage refreshablePage)
    {
        page = refreshablePage;
    }

    @Override
    public boolean onPreDraw()
    {
        // This ensures that the headerView is fully loaded before we continue.
        int offset = 0;
        if (page.headerView != null)
        {
            offset += page.headerView.getView().getHeight();
            page.scale = page.headerView.getView().getHeight();
        }
        if (page.subheaderLayout != null)
        {
            offset += page.subheaderLayout.getHeight();
        }

        page.contentLayout3.setTranslationY(offset);
        // Removed on its first call, so the offset and padding are applied only once.
        page.contentLayout3.getViewTreeObserver().removeOnPreDrawListener(this);

        // Set some padding below the bottom of the content.
        page.contentLayout3.setPadding(0, 0, 0,
            offset + au.com.welvavan.evie.Models.AppUtils.dpToPx(16, page.getActivity()));

        // Returning false cancels this frame, so the first visible frame already shows the shifted
        // content.
        return false;
    }
}
