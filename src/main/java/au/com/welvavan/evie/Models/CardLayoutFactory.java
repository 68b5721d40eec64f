/*
 * Builds a white, rounded, slightly raised vertical card inside a full-width wrapper tinted with
 * the action bar colour, attaches the wrapper to the given parent and returns the inner card for
 * callers to fill.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.kings0615.R;

public class CardLayoutFactory {
    public static LinearLayout createCard(Context context, ViewGroup viewGroup) {
        // The defaults are 16dp left and right and 8dp top and bottom, in the left, top, right,
        // bottom order the array overload reads.
        int horizontalMargin = AppUtils.dpToPx(16, context);
        int verticalMargin = AppUtils.dpToPx(8, context);
        return createCard(context, viewGroup, new int[]{horizontalMargin, verticalMargin, horizontalMargin, verticalMargin});
    }

    /**
     * margins needs at least four entries in left, top, right, bottom order, or the array read
     * throws.
     */
    public static LinearLayout createCard(Context context, ViewGroup viewGroup, int[] margins) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.actionBarBackground));
        LinearLayout card = new LinearLayout(context);
        if (AppUtils.isLollipopOrLater()) {
            card.setElevation((float) AppUtils.dpToPx(2, context));
        }
        card.setOrientation(1);
        card.setBackgroundDrawable(new GradientDrawable());

        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        card.setLayoutParams(layoutParams);
        try {
            // mutate gives this card its own drawable state so the radius and colour stay on it;
            // any failure is logged and the card keeps its plain background.
            GradientDrawable gradientDrawable = (GradientDrawable) card.getBackground().mutate();
            gradientDrawable.setCornerRadius((float) AppUtils.dpToPx(2, context));
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.invalidateSelf();
        } catch (Exception e) {
            String message = e.getMessage();
            AppLog.logMessage(message);
        }
        linearLayout.addView(card);
        viewGroup.addView(linearLayout);
        return card;
    }
}
