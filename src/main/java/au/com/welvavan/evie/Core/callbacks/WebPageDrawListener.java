/*
 * A one-shot pre-draw hook that stores the ratio of header-plus-subheader height to header width
 * in scale2, for the body-padding script. It then removes itself.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.ViewTreeObserver;

class WebPageDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final WebPage page;

    WebPageDrawListener(WebPage webPage)
    {
        page = webPage;
    }

    @Override
    public boolean onPreDraw()
    {
        // This ensures that the headerView is fully loaded before we continue.
        float width = page.headerView.getView().getWidth();
        float height2 = page.headerView.getView().getHeight();
        if (page.subheaderLayout != null)
        {
            height2 += page.subheaderLayout.getHeight();
        }

        page.scale2 = height2 / width;

        page.contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);

        // Returning false skips this frame's draw.
        return false;
    }
}
