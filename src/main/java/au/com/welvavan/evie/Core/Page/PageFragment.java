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

        showLoading();

        AppConfig appData = AppConfig.getInstance(getHostActivity());
        PageLoadTask task = new PageLoadTask(this, appData.loadMultilinks(this, 142));
        task.execute(new JSONObject[]{AppConfig.getRequestParams(getHostActivity())});

    }


    void onPageData(final JSONObject data) {
        if(getHostActivity() == null)
            return;

        AppConfig appData = AppConfig.getInstance(getHostActivity());

        new Project().loadProject(getHostActivity(), appData.projectId);

        try {
            if (data == null)
                throw new Exception();

            String moduleData = data.getString("pageData");
            if(TextUtils.isEmpty(moduleData)) {
                // 200 just means content-less
                if(data.getInt("response") != 200) {
                    throw new Exception();
                }

                AppUtils.putStringPref(getHostActivity(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId()), "");

                showDefaultEmpty((ViewGroup) null);
                return;
            }

            AppUtils.putStringPref(getHostActivity(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", getTemplateId(), getModuleId()), moduleData);

            renderPage(moduleData);
        } catch (Exception e) {
            loadFromCache();
        }
    }


    private void loadFromCache() {
        String pageData = AppUtils.getStringPref(getHostActivity(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d",  getTemplateId(), getModuleId()));

        if(TextUtils.isEmpty(pageData))
            showDefaultEmpty((ViewGroup) null);
        else
            renderPage(pageData);
    }


    private void renderPage(String pageData) {
        ContentBuilder builder = new ContentBuilder(getHostActivity(), contentLayout2);
        builder.reset();
        builder.renderMarkup(this, pageData);
        builder.flushViews();
    }
}
