package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.FileManifest.ObjectFetchTask;

class PageJsonCallback extends ObjectFetchTask {
    final QuestionPage page;

    PageJsonCallback(QuestionPage page, String fileUrl) {
        super(fileUrl);
        this.page = page;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
        if (page.t() == null) {
            return;
        }
        page.hideSpinner();
        page.handleResponse(json);
    }
}
