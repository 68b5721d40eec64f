/*
 * Filterable list page whose items are profiles fetched from the server for the device's
 * notification keys. loadItems builds the request and starts a ProfilesLoadTask, whose callback
 * later sets allItems and calls showItems. The header image and subheader come from cached header
 * loading and an app string.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ScheduleLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilesPage extends FilterableListFragment
{
    @Override
    protected void loadItems()
    {
        AppConfig appConfig = AppConfig.getInstance(getContext());
        (new Project()).loadProject(getContext(), appConfig.projectId);
        // The notification keys act as the filter: with none there is nothing to request, so the
        // default empty view is shown without any network call.
        ArrayList<String> filterKeywords = ScheduleLoader.getNotificationKeys(getContext());

        if (filterKeywords == null || filterKeywords.size() == 0) {
            showDefaultEmpty((ViewGroup) null);
        }
        else {
            // The progress view stays up until ProfilesLoadTask's callback hides it.
            showProgress(appConfig.getAppString(8));
            JSONObject requestParams = AppConfig.createRequestJson(getContext(), 2);

            try {
                JSONArray keywordsJson = new JSONArray();

                for (String keyword : filterKeywords) {
                    keywordsJson.put(keyword);
                }

                // Each key goes into a JSON array under "profiles", for example keys a and b give
                // "profiles": ["a","b"].
                requestParams.put("profiles", keywordsJson);
            }
            catch (JSONException e) {
                // If the request body can't be built, the page shows the empty view and no task is
                // started.
                showDefaultEmpty((ViewGroup)null);
                return;
            }

            (new ProfilesLoadTask(this, ApiUrls.getProfileFilterUrl(), requestParams)).execute();
        }
    }




    @Override
    protected void loadHeaderImage(RelativeLayout headerLayout, ScalableImageView headerView, int headerHeight)
    {
        // Passes an empty string as the last argument of the shared cached loader.
        loadHeaderImageCached(headerLayout, headerView, headerHeight, "");
    }




    @Override
    protected void addDefaultSubheader()
    {
        AppConfig appConfig = AppConfig.getInstance(getContext());
        String placeholderText = appConfig.getAppString(4007);
        addSubheader(placeholderText);
    }
}
