/*
 * Fetches a JSON object from the given URL and hands it to the owning PageFragment after hiding
 * its spinner; onPageData treats a null object as a failed load.
 */
package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class PageLoadTask extends ObjectFetchTask {
    final PageFragment page;

    PageLoadTask(PageFragment page, String url) {
        super(url);
        this.page = page;
    }


    @Override
    public void onObjectLoaded(JSONObject object) {
        page.hideSpinner();
        page.onPageData(object);
    }
}
