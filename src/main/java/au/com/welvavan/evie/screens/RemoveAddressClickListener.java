/*
 * Removes an image from the host's log by rebuilding imageLogs without it, storing the new array
 * under logKey and refreshing the list.
 */
package au.com.welvavan.evie.screens;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

/**
* Listener to remove an image log entry from history.
*/
class RemoveAddressClickListener implements View.OnClickListener {

    final ItemOptionsClickListener parent;
    final MaterialAlertDialog dialog;

    RemoveAddressClickListener(ItemOptionsClickListener parent, MaterialAlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        int index = 0;
        ArrayList<JSONObject> newImgLogArray = new ArrayList<>();

        // Entries are matched by address, not by position, so every entry with the same path is
        // dropped: for [A, B, A], removing A leaves [B].
        for (; index < parent.parent.host.imageLogs.length(); index++) {
            try {
                // An element that is not a JSONObject or has no address throws, is caught, and is
                // left out of the new array.
                JSONObject object = (JSONObject) parent.parent.host.imageLogs.get(index);

                // Keep every entry whose address isn't the removed image's path
                if (!object.getString("address").equals(parent.entry.getPath())) {
                    newImgLogArray.add(object);
                }

            } catch (Exception e) {
            }
        }

        // Create a new JSON Array to store in the SharedPref
        parent.parent.host.imageLogs = new JSONArray(newImgLogArray);
        // host.imageLogs is replaced before storing, so the in-memory array and the stored array
        // both lose the entry.
        AppUtils.putJsonArrayPref(parent.parent.host.getActivity(), parent.parent.host.logKey, parent.parent.host.imageLogs);
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added json array while item long click to SharedPref. ");

        try {
            // refreshImageLogs can throw a JSONException, which is printed and otherwise ignored.
            parent.parent.host.refreshImageLogs();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
