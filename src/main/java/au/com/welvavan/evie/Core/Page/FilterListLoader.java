/*
 * Receives the profile list that ProfilesTask fetches for a FilterableListFragment. A null result
 * shows a no-data message; otherwise the list is stored in allItems and showItems is called.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ProjectInfo;
import au.com.welvavan.evie.Models.network.ProfilesTask;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

import org.json.JSONObject;

class FilterListLoader extends ProfilesTask {

    final FilterableListFragment owner;

    FilterListLoader(FilterableListFragment owner, String endpoint, JSONObject authData) {
        super(endpoint, authData);
        this.owner = owner;
    }

    @Override
    public void onProfilesLoaded(ArrayList<ProjectInfo> results) {
        // The fragment may have lost its activity by the time the request returns, and in that
        // case all UI work is skipped.
        if (owner.getActivity() == null) {
            return;
        }

        owner.hideSpinner();
        if (results == null) {
            owner.addMessageView(null, AppConfig.getInstance(owner.getActivity()).getAppString(54), R.drawable.no_data);
            return;
        }

        // Assigned before showItems, which reads allItems.
        owner.allItems = results;
        owner.showItems();
    }
}
