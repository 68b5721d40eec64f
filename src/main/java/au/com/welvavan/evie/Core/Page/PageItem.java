/*
 * Builds one tile of the session detail page's action row: an icon, a label and a hidden count
 * badge. The tile's ViewClickListener handles taps and is also the hook that retints the icon from
 * the current page state. createView must run first, because updateIcon and updateBadge work on
 * the view and badge it stores. updateBadge changes only the tile whose ItemType matches.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ViewClickListener;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.welvavan.kings0615.R;

import java.util.Locale;

class PageItem {
    final SessionDetailPage page;
    private String title;
    private int iconRes;
    /**
     * Must be non-null by the time createView runs, since that method calls it without a check;
     * updateIcon tolerates null.
     */
    private ViewClickListener listener;
    ItemType type;
    View view;
    BadgeView badge;

    PageItem(SessionDetailPage page, String title, int iconRes, ItemType type, ViewClickListener listener) {
        this.page = page;
        this.title = title;
        this.iconRes = iconRes;
        this.listener = listener;
        this.type = type;
    }

    /**
     * Lets callers recolour the icon after page state changes; the call is skipped once the page
     * has no context.
     */
    public void updateIcon() {
        if (this.listener != null && this.page.getContext() != null) {
            this.listener.onViewClicked(this.view);
        }
    }

    public View createView() {
        RelativeLayout view = new RelativeLayout(this.page.getContext());
        // Width 0 with weight 1 makes sibling tiles share the row's width equally; -2 is
        // WRAP_CONTENT for the height.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, -2);
        containerParams.weight = 1.0f;
        containerParams.leftMargin = AppUtils.dpToPx(8, this.page.getContext());
        containerParams.rightMargin = AppUtils.dpToPx(8, this.page.getContext());
        containerParams.topMargin = this.page.smallSpacing;
        containerParams.bottomMargin = this.page.smallSpacing;
        view.setLayoutParams(containerParams);

        ImageView iconView = new ImageView(this.page.getContext());
        // The fixed id lets each action listener find this icon with findViewById.
        iconView.setId(R.id.session_item_icon);
        iconView.setImageBitmap(ImageLoader.loadTintedResource(this.page.getContext(), this.iconRes, this.page.darkGreyColor));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(24, this.page.getContext()), AppUtils.dpToPx(24, this.page.getContext()));
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconView.setLayoutParams(iconParams);

        TextView label = new TextView(this.page.getContext());
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-1, -2);
        labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelParams.addRule(RelativeLayout.BELOW, iconView.getId());
        label.setLayoutParams(labelParams);
        label.setGravity(Gravity.CENTER);
        label.setText(this.title);
        label.setTextSize(12.0f);

        RelativeLayout badgeContainer = new RelativeLayout(this.page.getContext());
        // Clipping is turned off so the badge can draw beyond its container's bounds.
        badgeContainer.setClipChildren(false);
        badgeContainer.setClipToPadding(false);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(-2, AppUtils.dpToPx(26, this.page.getContext()));
        badgeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        badgeContainer.setLayoutParams(badgeParams);

        badge = new BadgeView(page.getContext());
        badge.setText("0");
        badge.setCircleAndStrokeColours(page.darkGreyColor, Color.WHITE);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        badge.setTypeface(null, Typeface.BOLD);
        badge.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams badgeParams2 = new RelativeLayout.LayoutParams(AppUtils.dpToPx(24, page.getContext()), AppUtils.dpToPx(24, page.getContext()));
        badgeParams2.setMargins(AppUtils.dpToPx(36, page.getContext()), 0, 0, 0);
        badge.setLayoutParams(badgeParams2);
        // Hidden until updateBadge calls animateIn with a count.
        badge.setVisibility(View.GONE);
        badgeContainer.addView(badge);

        view.addView(iconView);
        view.addView(label);
        view.addView(badgeContainer);
        view.setOnClickListener(this.listener);

        // Lets the listener replace the dark grey default with its state-dependent tint straight
        // away.
        this.listener.onViewClicked(view);

        // Stored so updateIcon can pass the same tile view back to the listener later.
        this.view = view;
        return view;
    }

    public void updateBadge(ItemType type, int count, boolean filterOn) {
        // Updates for other tile types are ignored, so callers can pass the same update to every
        // tile.
        if (type != this.type) {
            return;
        }

        // filterOn selects a fixed colour value instead of dark grey, and the stroke stays white.
        this.badge.setCircleAndStrokeColours(filterOn ? -2930634 : page.darkGreyColor, Color.WHITE);
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so 7 is shown as "7".
        this.badge.setText(String.format(Locale.ENGLISH, "%d", count));
        this.badge.animateIn();
    }
}
