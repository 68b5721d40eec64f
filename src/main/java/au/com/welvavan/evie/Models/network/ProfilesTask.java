/*
 * Loads a list of profiles from an endpoint on a background thread and delivers it to
 * onProfilesLoaded on the main thread. It GETs the endpoint when no parameters were given and
 * POSTs them otherwise, then maps each entry of the response's "profiles" array to a ProjectInfo.
 * Delivery receives null when the response is missing or any entry lacks a field.
 */
package au.com.welvavan.evie.Models.network;

import android.os.AsyncTask;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ProjectInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProfilesTask extends AsyncTask<Void, Void, ArrayList<ProjectInfo>> {

    private String endpoint;
    private JSONObject params;

    protected ArrayList<ProjectInfo> doInBackground(Void... args) {
        JSONObject profilesJson;
        // A null params object chooses GET; any non-null object, even an empty one, chooses POST.
        if (params == null) {
            profilesJson = AppUtils.fetchJson(endpoint);
        } else {
            profilesJson = AppUtils.postJson(params, endpoint);
        }
        // A missing response yields null rather than an empty list, so callers can tell a failed
        // request from zero profiles.
        if (profilesJson == null) return null;
        ArrayList<ProjectInfo> profiles = new ArrayList<>();
        try {
            JSONArray rawProfiles = profilesJson.getJSONArray("profiles");
            int nrProfiles = rawProfiles.length();
            for (int i = 0; i < nrProfiles; i++) {
                JSONObject raw = rawProfiles.getJSONObject(i);

                ProjectInfo next = new ProjectInfo();
                // Each response key is copied into the ProjectInfo field shown; the names differ,
                // so both sides must change together.
                next.url = raw.getString("lineOne");
                next.summary = raw.getString("lineTwo");
                next.imageUrl = raw.getString("lineThree");
                next.label = raw.getString("publicProfileId");
                next.code = raw.getString("image");
                next.selected = raw.getBoolean("me");

                profiles.add(next);
            }
            return profiles;

        } catch (JSONException e) {
            // A missing or mistyped key in any entry discards the whole list, including entries
            // already parsed.
            return null;
        }
    }

    protected void onPostExecute(ArrayList<ProjectInfo> profiles) {
        deliverProfiles(profiles);
    }

    protected void deliverProfiles(ArrayList<ProjectInfo> profiles) {
        onProfilesLoaded(profiles);
    }

    public abstract void onProfilesLoaded(ArrayList<ProjectInfo> portal);

    public ProfilesTask(String endpoint, JSONObject params) {
        this.endpoint = endpoint;
        this.params = params;
    }
}
