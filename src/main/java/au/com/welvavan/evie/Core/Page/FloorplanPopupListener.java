/*
 * Maps popup events onto the floorplan page: opening shows the QR scanner over the step banner,
 * and closing hides the directions popup and clears overlays. A change of the two ids makes them
 * the new current location and asks again for directions. A selected step is passed to the page's
 * script, and reset and finish disable or enable the search and floor controls.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.events.QuestionEventListener;
import au.com.welvavan.kings0615.R;

import java.util.Locale;

class FloorplanPopupListener implements QuestionEventListener {
    final CorePageFloorplan floorplan;

    FloorplanPopupListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onOpen() {
        floorplan.showQrScanner(floorplan.directionsStepsBanner);
    }

    @Override
    public void onClose() {
        floorplan.findViewById(R.id.directions_popup).setVisibility(View.INVISIBLE);
        floorplan.clearOverlays();
    }

    @Override
    public void onVoteChanged(int templateId, int moduleId) {
        // The two ids become the current location before anything is sent, so sendCurrentLocation
        // and requestDirectionSteps both see the new values.
        floorplan.currentX = templateId;
        floorplan.currentY = moduleId;

        floorplan.findViewById(R.id.directions_popup).setVisibility(View.INVISIBLE);
        floorplan.clearOverlays();

        floorplan.sendCurrentLocation();
        floorplan.requestDirectionSteps();
    }

    @Override
    public void onOptionSelected(int step) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is, so step 3 always
        // becomes the script call "setStep(3)".
        floorplan.runJavascript(String.format(Locale.ENGLISH, "setStep(%s)", step));
    }

    @Override
    public void onReset() {
        floorplan.findViewById(R.id.search).setVisibility(View.GONE);
        floorplan.findViewById(R.id.floor_dropdown).setEnabled(false);
    }

    @Override
    public void onFinish() {
        floorplan.findViewById(R.id.search).setVisibility(View.VISIBLE);
        floorplan.findViewById(R.id.floor_dropdown).setEnabled(true);
    }
}
