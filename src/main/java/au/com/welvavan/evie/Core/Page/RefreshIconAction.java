package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ViewClickListener;
import au.com.welvavan.kings0615.R;

/**
 * Favourite tile: a tap toggles the favourite state shown on this tile's icon and then asks the
 * page to update its bookmark icons.
 */
class RefreshIconAction implements ViewClickListener {
    final SessionDetailPage page;
    RefreshIconAction(SessionDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        page.toggleFavourite((ImageView)view.findViewById(R.id.session_item_icon), page, page.accentColor, page.darkGreyColor);
        page.updateBookmarkIcons();
    }

    @Override
    public void onViewClicked(View view) {

    }
}
