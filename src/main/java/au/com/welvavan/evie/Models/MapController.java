/*
 * Keeps map settings for a screen: a focus point, a route start, an optional destination and a
 * venue space, plus a paused flag. The flag starts true, attach supplies the context and clears
 * it, and resume clears it again only after attach has run. handleBackPressed reports the key as
 * handled only while a destination is set, clearing it.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import au.com.welvavan.kings0615.R;

public class MapController {

    private static final String ENGINE_CLASS = "com.here.android.mpa.mapping.Map";

    private Context context;
    private boolean paused = true;

    private double latitude;
    private double longitude;
    private boolean startAtUserPosition;
    private boolean markFocusPoint;

    private double startLatitude;
    private double startLongitude;
    private boolean routeFromUserPosition;

    private double destinationLatitude;
    private double destinationLongitude;
    private boolean hasDestination;

    private String venueId;
    private String spaceId;

    /**
     * Availability means the mapping engine class can be loaded; catching Throwable also treats
     * linkage errors from a partly present library as unavailable.
     */
    public static boolean isAvailable() {
        try {
            Class.forName(ENGINE_CLASS);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public void attach(Context context) {
        this.context = context;
        this.paused = false;
    }

    public void setLocation(double latitude, double longitude, boolean startAtUserPosition, boolean markFocusPoint) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.startAtUserPosition = startAtUserPosition;
        this.markFocusPoint = markFocusPoint;
    }

    public void setStart(double latitude, double longitude, boolean routeFromUserPosition) {
        this.startLatitude = latitude;
        this.startLongitude = longitude;
        this.routeFromUserPosition = routeFromUserPosition;
    }

    public void setDestination(double latitude, double longitude) {
        this.destinationLatitude = latitude;
        this.destinationLongitude = longitude;
        // Only this call sets the flag, and handleBackPressed is the only place that clears it.
        this.hasDestination = true;
    }

    public void setVenueSpace(String venueId, String spaceId) {
        this.venueId = venueId;
        this.spaceId = spaceId;
    }

    public boolean handleBackPressed() {
        if (hasDestination) {
            hasDestination = false;
            return true;
        }
        return false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        // Without a context from attach, resume leaves the controller paused.
        if (context != null) {
            paused = false;
        }
    }

    public void showUnavailable(Context context) {
        // Shows a short message and closes the screen when the context is an activity; other
        // contexts only get the message.
        Toast.makeText(context, context.getString(R.string.map_unavail), Toast.LENGTH_SHORT).show();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
