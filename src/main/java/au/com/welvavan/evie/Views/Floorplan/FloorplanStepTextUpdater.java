/*
 * Runnable that fills the banner popup with the current step's text and icon, sets a one-based
 * step counter, then fades the popup in.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.kings0615.R;

import java.util.Locale;

class FloorplanStepTextUpdater
        implements Runnable
{

    final FloorplanDirectionsStepsBanner banner;

    FloorplanStepTextUpdater(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run()
    {
        ((TextView)banner.popup.findViewById(R.id.directions_popup_text)).setText(((DirectionStep)banner.steps.get(banner.currentStep)).text);
        ImageView directionsIcon = (ImageView)banner.popup.findViewById(R.id.directions_icon);
        directionsIcon.setImageDrawable(banner.getStepDrawable(((DirectionStep)banner.steps.get(banner.currentStep)).type));
        // The counter is one-based: with currentStep 0 of 3 steps it reads "Step 1/3".
        // Locale.ENGLISH keeps the digits fixed.
        banner.stepText.setText(String.format(Locale.ENGLISH, "Step %s/%s", new Object[] {
                Integer.valueOf(banner.currentStep + 1), Integer.valueOf(banner.steps.size())
        }));
        banner.popup.animate().alpha(1.0F).setStartDelay(100L).setDuration(150L).start();
    }
}
