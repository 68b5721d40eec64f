/*
 * Loads this page's markup in the background and renders it, keeping a cached copy for when a load
 * fails. buildContentLayout shows a loading state and starts a PageLoadTask, which calls back into
 * onPageData. onPageData stores any non-empty pageData in a preference keyed by template and
 * module id, then renders it with ContentBuilder. A content-less 200 response clears that cache
 * and shows the empty state. Any other failure falls back to loadFromCache, which renders the
 * cached markup or, if none is cached, the empty state.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Locale;

import org.json.JSONObject;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Project;

public class PageFragment extends ScrollablePage {

    public PageFragment() {
    }


    @Override
    public void buildContentLayout(RelativeLayout layout) {
        super.buildContentLayout(layout);

        // The loading state is shown before the task starts; PageLoadTask hides the spinner itself
        // just before it calls onPageData.
        showLoading();

        AppConfig appData = AppConfig.getInstance(getActivity());
        // The request URL comes from the app configuration for this page, and the default JSON
        // body is built from the current activity.
        PageLoadTask task = new PageLoadTask(this, appData.getModuleStringValue(this, 142));
        task.execute(new JSONObject[]{AppConfig.createDefaultJson(getActivity())});

    }


    /**
     * Returns early when getHostActivity is null, so nothing is rendered or cached for a fragment
     * with no host.
     */
    void onPageData(final JSONObject data) {
        if(getHostActivity() == null)
            return;

        AppConfig appData = AppConfig.getInstance(getActivity());

        // The project is reloaded on every callback, before the data is checked, so this also runs
        // on failed loads.
        new Project().loadProject(getActivity(), appData.projectId);

        try {
            // A null object takes the same fallback path as any other failure.
            if (data == null)
                throw new Exception();

            String moduleData = data.getString("pageData");
            // For example, an empty pageData with response 200 clears the cache and shows the
            // empty state, while the same with response 500 throws and shows the cached copy.
            if(TextUtils.isEmpty(moduleData)) {
                // 200 just means content-less
                if(data.getInt("response") != 200) {
                    throw new Exception();
                }

                // The cache is cleared so that a later failed load does not bring back content the
                // server now reports as empty.
                AppUtils.putStringPref(getActivity(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId()), "");

                showDefaultEmpty((ViewGroup) null);
                return;
            }

            AppUtils.putStringPref(getActivity(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId()), moduleData);

            renderPage(moduleData);
        } catch (Exception e) {
            // This also catches a missing "pageData" or "response" key, because getString and
            // getInt throw in that case.
            loadFromCache();
        }
    }


    private void loadFromCache() {
        // The key must match the format used in onPageData; template 3 and module 7 give
        // "KEY_CACHE_PAGE_3_7".
        String pageData = AppUtils.getStringPref(getActivity(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d",  getTemplateId(), getModuleId()));

        if(TextUtils.isEmpty(pageData))
            showDefaultEmpty((ViewGroup) null);
        else
            renderPage(pageData);
    }


    private void renderPage(String pageData) {
        // ContentBuilder draws into contentLayout2; it is reset before rendering and flushed
        // after, in that order.
        ContentBuilder builder = new ContentBuilder(getActivity(), contentLayout2);
        builder.reset();
        builder.renderMarkup(this, pageData);
        builder.flushViews();
    }
}
