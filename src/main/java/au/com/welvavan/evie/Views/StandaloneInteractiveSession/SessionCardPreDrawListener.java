/*
 * One-shot pre-draw hook that sizes the card's poll, discussion and Q&A items once their container
 * has a measured width. The size starts from a three-column square. A layoutMode of zero or less
 * stacks full-width rows, shrunk on short screens, while any positive mode lays out three squares
 * side by side. The new params are applied together at the end.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;

class SessionCardPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final InteractiveSessionCard card;
    final int layoutMode;

    SessionCardPreDrawListener(InteractiveSessionCard c, int m) {
        card = c;
        layoutMode = m;
    }

    public boolean onPreDraw() {
        // Unregistering first makes this sizing run only on the first pre-draw.
        card.itemContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        int containerWidth = card.itemContainer.getWidth();
        int margin = AppUtils.dpToPx(16, card.getContext());
        // For example, a width of 1080 px with a 48 px margin gives (1080 - 192) / 3 = 296 px.
        int squareDim = (containerWidth - 4 * margin) / 3;

        LinearLayout.LayoutParams pollParams = (LinearLayout.LayoutParams) card.pollItem.getLayoutParams();
        LinearLayout.LayoutParams discussionParams = (LinearLayout.LayoutParams) card.discussionItem.getLayoutParams();
        LinearLayout.LayoutParams qandaParams = (LinearLayout.LayoutParams) card.qandaItem.getLayoutParams();

        // Stacked mode: each item spans the width minus both margins, and only the poll item keeps
        // a top margin, so the rows are separated by a single margin.
        if (layoutMode <= 0) {
            // The card's context must be an Activity for the display lookup that follows, or the
            // cast throws ClassCastException.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) card.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Converts the screen height to dp; for example, 1920 px at density 3 gives 640 dp.
            float dpHeight = metrics.heightPixels / metrics.density;
            // At 650 dp or less the height is scaled by 0.67, and the compound assignment
            // truncates, so 296 becomes 198.
            if (dpHeight <= 650) {
                squareDim *= 0.67f;
            }

            // For example, 1080 - 96 = 984 px wide.
            pollParams.width = containerWidth - 2 * margin;
            pollParams.height = squareDim;
            pollParams.leftMargin = margin;
            pollParams.topMargin = margin;
            pollParams.bottomMargin = margin;
            pollParams.rightMargin = margin;

            discussionParams.width = containerWidth - 2 * margin;
            discussionParams.height = squareDim;
            discussionParams.leftMargin = margin;
            discussionParams.topMargin = 0;
            discussionParams.bottomMargin = margin;
            discussionParams.rightMargin = margin;

            qandaParams.width = containerWidth - 2 * margin;
            qandaParams.height = squareDim;
            qandaParams.leftMargin = margin;
            qandaParams.topMargin = 0;
            qandaParams.bottomMargin = margin;
            qandaParams.rightMargin = margin;
        } else {
            // Row mode: three equal squares, each with left, top and bottom margins, so four
            // margins fill the width across three items.
            pollParams.width = squareDim;
            pollParams.height = squareDim;
            pollParams.leftMargin = margin;
            pollParams.topMargin = margin;
            pollParams.bottomMargin = margin;

            discussionParams.width = squareDim;
            discussionParams.height = squareDim;
            discussionParams.leftMargin = margin;
            discussionParams.topMargin = margin;
            discussionParams.bottomMargin = margin;

            qandaParams.width = squareDim;
            qandaParams.height = squareDim;
            qandaParams.leftMargin = margin;
            qandaParams.topMargin = margin;
            qandaParams.bottomMargin = margin;
        }

        // Applying the params again is what makes the new sizes take effect in layout.
        card.pollItem.setLayoutParams(pollParams);
        card.discussionItem.setLayoutParams(discussionParams);
        card.qandaItem.setLayoutParams(qandaParams);

        // Returning false skips this frame's draw, so the items are not drawn at their old sizes.
        return false;
    }
}
