/*
 * Drives the web page's header parallax, the overlay fade and the subheader's upward movement from
 * the vertical scroll position t.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;

import au.com.welvavan.evie.Views.OnScrollChangedListener;

class WebPageScrollListener implements OnScrollChangedListener
{
    final WebPage page;
    final int headerHeight;
    final View overlay;

    WebPageScrollListener(WebPage webPage, int i, View view)
    {
        page = webPage;
        headerHeight = i;
        overlay = view;
    }

    @Override
    public void onScrollChanged(View view, int l, int t, int oldl, int oldt)
    {
        page.headerView.setParallaxOffset(t);
        if (headerHeight > 0)
        {
            // Alpha grows with scroll. For example, a 300 px header, a 60 px overlay and t of 120
            // give 0.5.
            overlay.setAlpha((float) t / (page.headerView.getView().getHeight() - headerHeight));
        }

        if (page.subheaderLayout != null)
        {
            // Once t reaches that distance, the subheader stays pinned instead of following the
            // scroll further.
            if (t >= page.headerView.getView().getHeight() - headerHeight)
            {
                page.subheaderLayout.setTranslationY(-page.headerView.getView()
                    .getHeight() + headerHeight);
            }
            else
            {
                page.subheaderLayout.setTranslationY(-t);
            }
        }
    }
}
