/*
 * Shows a map screen set up from the launching intent's extras. onCreate reads coordinates, flags
 * and venue/space ids into fields, sets labels and orientation, then calls initMap. initMap
 * creates a MapController and, once every listed permission is granted, attaches it and passes on
 * each setting that was supplied. If permissions are missing, initMap stops there, and
 * onRequestPermissionsResult either reruns it or finishes the activity. Pause, resume and back
 * presses reach the controller only when maps are available.
 */
package au.com.welvavan.evie.Views;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.LocalizedStrings;
import au.com.welvavan.evie.Models.MapController;
import au.com.welvavan.evie.Models.StringIds;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.List;

public class HereMaps extends FragmentActivity {

    private MapController mapController;

    /**
     * A value of 0 means "not supplied": a point at exactly latitude 0 and longitude 0 is treated
     * as absent by initMap.
     */
    private double lat = 0;
    private double longitude = 0;

    private double startLat = 0;
    private double startLongitude = 0;

    private double destLat = 0;
    private double destLongitude = 0;

    /**
     * When startAtUserPos is set, this pair replaces lat/longitude before the location is passed
     * to the controller.
     */
    private double backupLat = 0;
    private double backupLongitude = 0;
    private boolean startAtUserPos = false;
    private boolean addMarkerAtFocusPoint = false;
    private boolean routeFromUserPosition = false;

    private String venueId = "";
    private String spaceId = "";

    /**
     * checkPermissions checks each entry and requests all ungranted ones together in a single
     * request.
     */
    private String[] permissions = new String[] {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_WIFI_STATE
    };

    /**
     * This can run twice, first from onCreate and again after permissions are granted, and each
     * call replaces mapController with a new instance.
     */
    public void initMap() {
        mapController = new MapController();

        // check if the maps are available and adjust interface
        if (MapController.isAvailable()) {
            // Set up the activity to handle input from the user to search and routing
            if (checkPermissions()) {
                ((MapController)mapController).attach(this);

                // Either coordinate being non-zero is enough, so lat 0 with longitude 151 still
                // sets the location, as does startAtUserPos on its own.
                if ((lat != 0) || (longitude != 0) || startAtUserPos) {
                    if (startAtUserPos) {
                        lat = backupLat;
                        longitude = backupLongitude;
                    }

                    ((MapController)mapController).setLocation(lat, longitude, startAtUserPos, addMarkerAtFocusPoint);
                }

                // The destination is passed before the start point, and the start carries the
                // routeFromUserPosition flag.
                if ((destLat != 0) || (destLongitude != 0)) {
                    ((MapController)mapController).setDestination(destLat, destLongitude);
                }

                if ((startLat != 0) || (startLongitude != 0)) {
                    ((MapController)mapController).setStart(startLat, startLongitude, routeFromUserPosition);
                }

                // Both ids must be non-empty; a venue id without a space id is ignored.
                if (!TextUtils.isEmpty(venueId) && !TextUtils.isEmpty(spaceId)) {
                    ((MapController) mapController).setVenueSpace(venueId, spaceId);
                }
            }
        }
        else {
            mapController.showUnavailable(this);
        }
    }

    /**
     * Returns true only when nothing needs requesting. Otherwise it starts the asynchronous
     * request with code 130 and returns false, so the map setup continues in
     * onRequestPermissionsResult.
     */
    public boolean checkPermissions() {
        List<String> requestPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permissions[i]);
            }
        }

        if (requestPermissions.size() > 0) {
            String[] pArr = new String[requestPermissions.size()];
            requestPermissions.toArray(pArr);
            ActivityCompat.requestPermissions(this, pArr, 130);
            return false;
        }

        return true;
    }


    @Override
    public void onBackPressed() {
        // Short-circuiting means handleBackPressed is called only when maps are available. Default
        // back handling runs only if the controller reports that it did not consume the press.
        if (!MapController.isAvailable() || !((MapController)mapController).handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.here_maps_interface);

        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :  //set landscape orientation for tablets
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);     //set portrait orientation for phones

        // Missing keys fall back to 0 or an empty string, which initMap reads as "not supplied".
        lat = getIntent().getExtras().getDouble("lat", 0.0d);
        longitude = getIntent().getExtras().getDouble("long", 0.0d);

        // The 0.0f default is a float and widens to 0.0 as a double, so it matches the 0.0d
        // defaults above.
        startLat = getIntent().getExtras().getDouble("startLat", 0.0f);
        startLongitude = getIntent().getExtras().getDouble("startLong", 0.0f);

        destLat = getIntent().getExtras().getDouble("destLat", 0.0f);
        destLongitude = getIntent().getExtras().getDouble("destLong", 0.0f);

        backupLat = getIntent().getExtras().getDouble("backupLat", 0.0f);
        backupLongitude = getIntent().getExtras().getDouble("backupLong", 0.0f);

        startAtUserPos = getIntent().getExtras().getBoolean("startAtUserPos", false);
        addMarkerAtFocusPoint = getIntent().getExtras().getBoolean("addMarkerAtFocusPoint", false);
        routeFromUserPosition = getIntent().getExtras().getBoolean("routeFromUserPosition", false);

        venueId = getIntent().getExtras().getString("venueId", "");
        spaceId = getIntent().getExtras().getString("spaceId", "");

        LocalizedStrings strings = LocalizedStrings.get(getApplicationContext());
        ((TextView)this.findViewById(R.id.here_poi_none_found)).setText(strings.getString(133));
        ((TextView)this.findViewById(R.id.here_locations_none_found)).setText(strings.getString(133));
        ((TextView)this.findViewById(R.id.here_search_start_text)).setText(strings.getString(StringIds.HERE_SEARCH_START));

        // This call must come after the extras are read, because initMap decides what to pass on
        // from these fields.
        initMap();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (MapController.isAvailable()) {
            ((MapController)mapController).pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] grantResults) {
        // The requestCode is not checked. A single denial shows a message and closes the activity,
        // while an empty results array falls through to initMap.
        for (int i=0; i<grantResults.length; i++) {
            int permissionGranted = grantResults[i];
            if (permissionGranted != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, LocalizedStrings.get(this).getString(StringIds.PERMISSIONS_DENIED), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // permissions were granted, carry on with maps init
        initMap();
    }

    @Override
    protected void onResume() {
        // The controller is resumed before super.onResume, whereas onPause pauses it after
        // super.onPause.
        if (MapController.isAvailable()) {
            ((MapController) mapController).resume();
        }

        super.onResume();
    }
}
