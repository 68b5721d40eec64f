/*
 * Backs the comments tile on a session detail page. The icon is accent when commentCount is above
 * zero and grey at zero, and a tap opens a BundleWebPage configured with the detail page itself.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ViewClickListener;
import au.com.welvavan.kings0615.R;

class CommentAction implements ViewClickListener {
    final SessionDetailPage page;
    CommentAction(final SessionDetailPage page) {
        this.page = page;
    }

    @Override
    public void onViewClicked(final View view) {
        // set up comments
        ((ImageView)view.findViewById(R.id.session_item_icon)).setImageBitmap(ImageLoader.loadTintedResource(page.getContext(), R.drawable.icon_comment, (page.commentCount > 0) ? page.accentColor : page.darkGreyColor));
    }

    @Override
    public void onClick(final View view) {
        // open comments
        final BundleWebPage screen = new BundleWebPage();
        // The layout comes from PageLauncher, and the detail page is handed over as the new page's
        // third configure argument.
        screen.configure(PageLauncher.loadLayout(page.getContext(), 220), 1, page);
        screen.setPageIndex(page.pageIndex + 1);
        ((FragmentHost)page.getActivity()).addFragment(screen, page.pageIndex, Boolean.valueOf(true));
    }
}
