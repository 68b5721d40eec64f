/*
 * Handles the project lookup reply. Codes 200 and 201 both continue to device registration, using
 * either the server's address or a fixed default. A missing reply, a 500, any other code or any
 * exception ends on an error result.
 */
package au.com.welvavan.evie.Models;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.kings0615.R;

import org.json.JSONObject;

class ProjectLookupCallback extends ObjectFetchTask {
    /**
     * Holds whatever lookupProject sent, which is a project id when type is 1, and is passed to
     * registerDevice as the access code.
     */
    final String accessCode;
    final ProjectLoader manager;
    final int type;

    ProjectLookupCallback(ProjectLoader projectLoader, String url, String accessCode, int type) {
        super(url);
        this.manager = projectLoader;
        this.accessCode = accessCode;
        this.type = type;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        if (response == null) {
            this.manager.loaderManager.onResult("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again." , R.drawable.loader_icon_network, false);
            return;
        }
        try {
            // A missing "response" or "apiAddress" key throws into the catch, which shows the same
            // text as a 500.
            int code = response.getInt("response");

            if (code == 200) {
                this.manager.registerDevice(this.accessCode, this.type, response.getString("apiAddress"));
            } else if (code == 201) {
                this.manager.registerDevice(this.accessCode, this.type, "https://api.eventhost.example/");
            } else if (code == 500) {
                throw new Exception();
            } else {
                this.manager.loaderManager.onResult(this.manager.context.getString(R.string.error), response.getString("message"), R.drawable.loader_icon_code, false);
            }
        } catch (Exception e) {
             this.manager.loaderManager.onResult("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again. (500)", R.drawable.blank_thumbnail, false);
        }
    }
}
