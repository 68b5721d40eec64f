/*
 * Location helpers. One reads the latest cached position from any enabled provider into a caller's
 * two-slot array. The other checks fine-location permission and, when it is missing, asks for it,
 * first showing an explanation dialog when the platform says one is due.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

public class LocationHelper {
    /**
     * Returns true only when coordinates has length 2 and a cached fix was found, filling [0] with
     * latitude and [1] with longitude. Any other length, a missing permission or an exception
     * gives false and leaves the array untouched.
     */
    public static boolean getLastLocation(Context context, double[] coordinates) {
        Location location = null;
        try {
            if (coordinates.length == 2) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                List<String> providers = locationManager.getProviders(true);
                // 0 is PERMISSION_GRANTED; without it the loop is skipped and location stays null.
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    // Providers are tried from last to first, and the first non-null cached fix
                    // wins; no fresh fix is requested.
                    for (int size = providers.size() - 1; size >= 0; size--) {
                        location = locationManager.getLastKnownLocation((String) providers.get(size));
                        if (location != null) {
                            break;
                        }
                    }
                }
                if (location != null) {
                    coordinates[0] = location.getLatitude();
                    coordinates[1] = location.getLongitude();
                    return true;
                }
                return false;
            }
            throw new Exception();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkLocationPermission(Activity activity) {
        return checkLocationPermissionWithDialog(activity, (DialogInterface.OnClickListener) null);
    }

    public static boolean checkLocationPermissionWithDialog(Activity activity, DialogInterface.OnClickListener onClickListener) {
        // Returns false whenever permission is missing, so the caller must wait for the permission
        // result, which uses request code 7 on both paths.
        if (ActivityCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                // The positive button requests permission; the negative one runs onClickListener,
                // or just closes the dialog when that is null.
                new AlertDialog.Builder(activity).setTitle(AppConfig.getInstance(activity).getAppString(AppLog.code353)).setMessage(AppConfig.getInstance(activity).getAppString(AppLog.code765)).setPositiveButton(AppConfig.getInstance(activity).getAppString(AppLog.code308), new LocationPermissionClickListener(activity)).setNegativeButton(AppConfig.getInstance(activity).getAppString(AppLog.code309), onClickListener == null ? null : onClickListener).create().show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 7);
            }
            return false;
        }
        return true;
    }
}
