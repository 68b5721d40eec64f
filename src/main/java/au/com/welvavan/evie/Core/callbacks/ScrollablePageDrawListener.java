package au.com.welvavan.evie.Core.callbacks;

import android.view.ViewTreeObserver;

/**
 * One-shot listener that moves the content down below the header and subheader once they are
 * measured. It does nothing once the fragment has left its activity.
 */
class ScrollablePageDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final ScrollablePage page;

    ScrollablePageDrawListener(ScrollablePage scrollablePage)
    {
        page = scrollablePage;
    }

    @Override
    public boolean onPreDraw()
    {
        // make sure the fragment is still active
        if (page.getActivity() == null) return false;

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

        page.contentLayout2.setTranslationY(offset);
        // Removes itself so it runs only once. Returning false skips this frame, so the next draw
        // uses the new offset. The bottom padding of offset plus 16dp keeps the end of the shifted
        // content reachable.
        page.contentLayout2.getViewTreeObserver().removeOnPreDrawListener(this);

        // Set some padding below the bottom of the content.
        page.contentLayout2.setPadding(0, 0, 0,
            offset + au.com.welvavan.evie.Models.AppUtils.dpToPx(16, page.getActivity()));

        return false;
    }
}
