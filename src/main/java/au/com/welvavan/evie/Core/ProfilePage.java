/*
 * Profile page that fetches its markup from the server, with a per-delegate copy in shared
 * preferences as a fallback. buildContentLayout shows a spinner and starts a ProfileRequest. When
 * the request returns, handleResponse caches and renders pageData, or clears the cache if the
 * server answers 200 with empty data. Any other outcome renders the cached copy, or the default
 * empty view if there is none.
 */
package au.com.welvavan.evie.Core;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bugsnag.android.Bugsnag;

import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Project;

import org.json.JSONObject;

public class ProfilePage extends ScrollablePage {

    @Override
    public void buildContentLayout(RelativeLayout relativeLayout) {
        super.buildContentLayout(relativeLayout);
        showLoading();

        new ProfileRequest(this, ApiUrls.getProfilePageUrl()).execute(AppConfig.createDefaultJson(getActivity()));
    }

    void handleResponse(JSONObject response) {
        // The fragment may be detached by the time the request returns; without an activity
        // nothing is done.
        if (getActivity() == null) {
            return;
        }

        AppConfig config = AppConfig.getInstance(getActivity());
        Project project = new Project();
        project.loadProject(getActivity(), config.projectId);

        try {
            // A null response is thrown so it follows the same cached-page path as a missing field
            // or a parse failure.
            if (response == null) {
                throw new Exception();
            }

            String pageData = response.getString("pageData");
            if (TextUtils.isEmpty(pageData)) {

                // Empty pageData with response 200 means the profile has no content, so the cache
                // is cleared rather than shown. Any other code falls back to the cache.
                if (response.getInt("response") == 200) {
                    AppUtils.putStringPref(getActivity(), "KEY_PROFILE_PAGE_" + project.delegateId, "");
                    Bugsnag.leaveBreadcrumb("Added KEY_PROFILE_PAGE_ to SharedPref. ");
                    showDefaultEmpty((ViewGroup) null);

                } else {
                    throw new Exception();
                }

            } else {
                // The key is KEY_PROFILE_PAGE_ plus the delegate id, so each delegate keeps its
                // own copy.
                AppUtils.putStringPref(getActivity(), "KEY_PROFILE_PAGE_" + project.delegateId, pageData);
                Bugsnag.leaveBreadcrumb("Added KEY_PROFILE_PAGE_ to SharedPref. ");
                showPage(pageData);
            }
        } catch (Exception e) {
            loadCachedPage(project.delegateId);
        }
    }

    private void loadCachedPage(String delegateId) {
        String pageCache = AppUtils.getStringPref(getActivity(), "KEY_PROFILE_PAGE_" + delegateId);

        if (TextUtils.isEmpty(pageCache)) {
            showDefaultEmpty((ViewGroup) null);
        } else {
            showPage(pageCache);
        }
    }

    private void showPage(String pageData) {
        // Renders into contentLayout2 by calling reset, renderMarkup and flushViews in that order.
        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout2);
        builder.reset();
        builder.renderMarkup(this, pageData);
        builder.flushViews();
    }

    @Override
    protected void addDefaultSubheader() {
        AppConfig config = AppConfig.getInstance(getActivity());

        Project project = new Project();
        project.loadProject(getActivity(), config.projectId);

        // The subheader joins the first and last name with a space and adds one line read from
        // config for this page's template and module.
        addSubheaderLines(project.firstName + " " + project.lastName,
                          new String[]{config.getStringValue(layoutInfo.templateId, moduleId, 1)});
    }

}
