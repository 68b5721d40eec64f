/*
 * One-shot pre-draw hook that sizes three buttons once their container has a measured width. Each
 * button gets an equal share of the width after margins, a height of 70% of a three-column square,
 * and 16 dp margins. Buttons flagged invisible are also set to GONE.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.view.View;
import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.AppUtils;

class MiscButtonsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final InteractiveSessionMiscButtons miscButtons;
    final View view;
    final int count;
    final boolean[] visibilities;

    MiscButtonsPreDrawListener(InteractiveSessionMiscButtons b, View v, int c, boolean[] vis) {
        miscButtons = b;
        view = v;
        count = c;
        visibilities = vis;
    }

    public boolean onPreDraw() {
        // Removing itself first makes the sizing run only once.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        int containerWidth = view.getWidth();
        int margin = AppUtils.dpToPx(16, miscButtons.getContext());
        // With a width of 1080 px, a margin of 48 px and a count of 3, each button is (1080 - 192)
        // / 3 = 296 px wide. A count of 2 gives 468 px. A count of zero would divide by zero.
        int targetWidth = (containerWidth - (count + 1) * margin) / count;
        // Always based on three columns, whatever the count: (888 / 3) * 0.7 = 207.2, which
        // truncates to 207 px.
        int squareDim = (int) (((containerWidth - 4 * margin) / 3) * 0.7f);

        View[] views = new View[]{miscButtons.firstButton, miscButtons.secondButton, miscButtons.thirdButton};
        // Exactly three buttons are handled, so visibilities must hold at least three entries.
        for (int i = 0; i < 3; i++) {
            if (!visibilities[i]) views[i].setVisibility(View.GONE);

            androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) views[i].getLayoutParams();
            params.width = targetWidth;
            params.height = squareDim;
            params.leftMargin = margin;
            params.topMargin = margin;
            params.bottomMargin = margin;

            views[i].setLayoutParams(params);
        }

        return false;
    }
}
