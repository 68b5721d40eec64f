/*
 * Loads profile records for a ProfilesPage as a background ProfilesTask and hands the result back.
 * The owning page is fixed at construction, and the callback hides the page's progress and then
 * shows either the items or a no-data message.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ProjectInfo;
import au.com.welvavan.evie.Models.network.ProfilesTask;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

import org.json.JSONObject;

class ProfilesLoadTask extends ProfilesTask
{
    final
    ProfilesPage    owner;


    ProfilesLoadTask(ProfilesPage o, String url, JSONObject params) { super(url, params); owner = o; }


    @Override
    public void onProfilesLoaded(ArrayList<ProjectInfo> data)
    {
        ProfilesPage page = owner;
        page.hideProgress();

        // A null result is the failure case, so a no-data message replaces the list instead of
        // leaving it blank.
        if (data == null) {
            page.addMessageView(null, AppConfig.getInstance(page.getContext()).getAppString(54), R.drawable.no_data);
        }
        else {
            // Replaces the whole item list rather than merging before showItems renders it.
            page.allItems = data;
            page.showItems();
        }
    }
}
