/*
 * Gives a LinearLayout a rounded background in AppConfig color 29 just before it is first drawn,
 * when its height is known.
 */
package au.com.welvavan.evie.Core;

import android.graphics.drawable.GradientDrawable;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;

@SuppressWarnings("deprecation")
class PreDrawBackgroundListener implements ViewTreeObserver.OnPreDrawListener {

    final ContentBuilder owner;
    final LinearLayout layout;

    PreDrawBackgroundListener(ContentBuilder owner, LinearLayout layout)
    {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the background is built only once.
        layout.getViewTreeObserver().removeOnPreDrawListener(this);

        try {
            GradientDrawable bg = new GradientDrawable();
            // Integer division: a layout 90 pixels high gets a corner radius of 30.
            bg.setCornerRadius(layout.getHeight() / 3);
            bg.setColor(AppConfig.getInstance(owner.context).getColor(29));
            bg.invalidateSelf();

            layout.setBackgroundDrawable(bg);

        } catch (Exception e) {
            AppLog.error(e.getMessage());
        }
        // Returning false cancels this draw pass; the layout is drawn with the new background on
        // the next pass.
        return false;
    }

}
