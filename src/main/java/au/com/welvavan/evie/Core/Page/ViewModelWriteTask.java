/*
 * Builds the bundle page's view model on a background thread and writes it as a small script into
 * the bundle's folder. Back on the main thread it tells the page to load. The script freezes the
 * view model and the converted query onto window.$welvavan so the page can read them.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.bundle.NestedViewQuery;
import au.com.welvavan.evie.Models.bundle.ViewModelBuilder;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class ViewModelWriteTask extends AsyncTask<Void, Void, Void> {

    final BundleWebPage owner;

    ViewModelWriteTask(BundleWebPage page) {
        owner = page;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return buildViewModel(params);
    }

    @Override
    protected void onPostExecute(Void unused) {
        finishBuild(unused);
    }

    protected Void buildViewModel(Void... params) {
        AppConfig appConfig = AppConfig.getInstance(owner.getContext());
        ViewModelBuilder viewModelBuilder = new ViewModelBuilder(owner.getContext());
        NestedViewQuery query = owner.layoutInfo.viewModelQuery;
        // The query object belongs to layoutInfo, so setting its template and module ids here
        // changes it there too.
        query.templateId = owner.layoutInfo.templateId;
        query.moduleId = owner.getModuleId();
        JSONObject vm = viewModelBuilder.buildViewModel(query);
        try {
            vm.put("RefTemplateId", owner.itemHost.getTemplateId());
            vm.put("RefModuleId", owner.itemHost.getModuleId());
            vm.put("Elements", appConfig.getFeatureFlags());
        } catch (JSONException ex) {
            Log.e("WELVAVAN", "Failed to set view model props", ex);
        }

        JSONObject parameterObj = viewModelBuilder.toJsonObject(owner.query);

        // The script is written into the page's bundle folder for the web page to pick up
        File rootDir = AppUtils.getCacheDirectory(owner.getContext());
        String scriptText = "window.$welvavan.VIEWMODEL = Object.freeze(" + vm.toString() + ");\n";
        scriptText += "window.$welvavan.QUERY = Object.freeze(" + parameterObj.toString() + ");";
        // For bundle news.zip and module 7 the file is
        // <cache>/<projectId>/bundles/news/ViewModel-7.js.
        AppUtils.writeFile(String.format(Locale.ENGLISH, "%s/%s/%s/%s/ViewModel-%d.js", rootDir.getPath(), AppConfig.getInstance(owner.getContext()).projectId, "bundles", owner.layoutInfo.bundle.replace(".zip",""), owner.moduleId), scriptText);
        return null;
    }

    /**
     * Runs on the main thread after the write has returned, so the page load starts only after the
     * script is in place.
     */
    protected void finishBuild(Void unused) {
        owner.initClickListener();
    }

}
