/*
 * Handles the server's reply to an access-code login sent by WebPage.loginWithAccessCode. A null
 * reply makes the page try again. A reply whose response field is 200 does several things in
 * order: it updates and saves the current project, caches the optional profile and points, may
 * show a first-time privacy prompt, generates constants dependencies and then asks the page to
 * load its content. A 400 reply shows an alert, and any JSON read failure ends the flow with the
 * progress indicator hidden.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.text.TextUtils;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.evie.Models.sync.ProfileCache;
import au.com.welvavan.evie.Views.MaterialAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileLoadTask extends ObjectFetchTask
{
    final WebPage page;
    /**
     * Kept so that a null reply can resend the same code through the page.
     */
    final String accessCode;

    ProfileLoadTask(WebPage webPage, String s, String accessCode)
    {
        super(s);
        page = webPage;
        this.accessCode = accessCode;
    }

    @Override
    public void onObjectLoaded(JSONObject data)
    {
        // A null result counts as a failed request and is retried. The page's counter allows at
        // most three requests per onLogin before it hides progress and gives up.
        if (data == null)
        {
            page.loginWithAccessCode(accessCode);
            return;
        }

        page.hideProgress();

        try
        {
            int response = data.getInt("response");

            if (response == 200)
            {
                AppConfig config = AppConfig.getInstance(page.getActivity());
                Project project = new Project();
                project.loadProject(page.getActivity(), config.projectId);
                // getString throws JSONException when a key is missing. If any of these four
                // fields is absent, saveProject never runs and control jumps to the outer catch.
                project.delegateId = data.getString("profileId");
                project.firstName = data.getString("firstName");
                project.lastName = data.getString("lastName");
                project.email = data.getString("email");
                project.saveProject(page.getActivity());
                // projectKey and loaded are set only after the project has been saved.
                config.projectKey = project.delegateId;
                config.loaded = true;

                // check if we have some profileObject data here
                try
                {
                    // The has and isNull checks skip both an absent key and an explicit JSON null.
                    // Any failure inside this caching block is swallowed, so login still reaches
                    // loadContent.
                    if (data.has("profileObject") && !data.isNull("profileObject"))
                    {
                        try
                        {
                            JSONObject profile = data.getJSONObject("profileObject");
                            String profileData = profile.toString();
                            if (!TextUtils.isEmpty(profileData))
                            {
                                // The cache entry is keyed by the delegate id that was just saved,
                                // the same key used for the points below.
                                ProfileCache.saveProfile(page.getActivity(), project.delegateId, profileData);
                            }
                            // We use the setProfile method to store the data in the AppConfig singleton
                            AppConfig.getInstance(page.getActivity()).setProfile(profile);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    if (data.has("profilePoints") && !data.isNull("profilePoints"))
                    {
                        try
                        {
                            // A JSONException or NumberFormatException from these calls is logged,
                            // and the remaining steps still run.
                            String points = data.getString("profilePoints");
                            // Store the profile points in the cache
                            ProfileCache.savePoints(page.getActivity(), project.delegateId, points);
                            // Also hand the profile points to the AppConfig singleton
                            AppConfig.getInstance(page.getActivity()).setProfileIdFromString(points);
                        }
                        catch (JSONException e)
                        {
                            AppLog.logMessage(e.getMessage());
                        }
                        catch (NumberFormatException e)
                        {
                            AppLog.logMessage(e.getMessage());
                        }
                    }
                }
                catch (Exception e)
                {
                }

                boolean firstTime = false;
                // The prompt needs a true firstTime flag and option 4012 enabled. A missing key
                // leaves it false, but a value that cannot be read as a boolean throws into the
                // outer catch and skips loadContent.
                if (data.has("firstTime") && data.getBoolean("firstTime") && config.isOptionEnabled(4012))
                {
                    firstTime = true;
                }
                if (firstTime)
                {
                    new PromptDialog(this, page.getActivity(), ApiUrls.getProfileEditPrivacyUrl() + AppConfig.buildQueryString(page.getActivity()), false);
                }

                // Generate our dependencies
                au.com.welvavan.evie.Models.bundle.BundleService bundleService = new au.com.welvavan.evie.Models.bundle.BundleService(page.getContext());
                // Dependencies are generated before loadContent, so the content load follows them.
                bundleService.generateConstantsDependency();

                // continue
                page.loadContent();
            }
            else if (response == 400)
            {
                // The page is left as it is and a single-button alert is shown. Response codes
                // other than 200 and 400 do nothing beyond hiding progress.
                MaterialAlertDialog alertDialog = new MaterialAlertDialog(page.getActivity());
                alertDialog.hideCancelButton();
                alertDialog.setOkButton(AppConfig.getInstance(page.getContext()).getAppString(34), null);
                alertDialog.setTitle(AppConfig.getInstance(page.getContext()).getAppString(301));
                alertDialog.setMessage(AppConfig.getInstance(page.getContext()).getAppString(AppLog.code440));
                alertDialog.show();
            }
        }
        catch (JSONException e)
        {
            // Any JSON read failure stops here without loading content.
            page.hideProgress();
        }
    }
}
