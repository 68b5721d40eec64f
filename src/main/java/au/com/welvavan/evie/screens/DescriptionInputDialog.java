/*
 * Saves an edited image description into the host's imageLogs JSON array, stores the array and
 * refreshes the list. The dialog reaches the host through its EditDescriptionClickListener, whose
 * position is used directly as the index into imageLogs.
 */
package au.com.welvavan.evie.screens;

import android.content.Context;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.TextInputDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Dialog to edit an image description.
*/
class DescriptionInputDialog extends TextInputDialog {

    final EditDescriptionClickListener listener;

    DescriptionInputDialog(EditDescriptionClickListener listener, Context context, int title, int hint, String value) {
        super(context, title, hint, value);
        this.listener = listener;
    }

    @Override
    public boolean validateInput(String input) {
        // Returns true in every case, even when a JSONException from a missing entry or key is
        // caught and only printed.
        try {
            // Update the image log entry in the array
            JSONObject imgLog = (JSONObject) listener.parent.host.imageLogs.get(listener.position);
            imgLog.put("address", imgLog.getString("address"));
            // The entry at position is changed in place, so the list position passed in must match
            // the entry's index in imageLogs.
            imgLog.put("description", input);

            listener.parent.host.imageLogs.put(listener.position, imgLog);

            // Store the updated JSON Array in the SharedPref
            AppUtils.putJsonArrayPref(listener.parent.host.getActivity(), listener.parent.host.logKey, listener.parent.host.imageLogs);
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added json array to SharedPref. ");

            // Refresh the image entries
            listener.parent.host.refreshImageLogs();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }
}
