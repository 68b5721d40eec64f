/*
 * Fetches a JSON object from a URL through ObjectFetchTask, then hides the QuestionPage spinner
 * and hands the object to its handleResponse.
 */
package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class PageJsonCallback extends ObjectFetchTask {
    final QuestionPage page;

    PageJsonCallback(QuestionPage page, String fileUrl) {
        super(fileUrl);
        this.page = page;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
        // The result can arrive after the fragment has left its activity, and in that case it is
        // dropped.
        if (page.getActivity() == null) {
            return;
        }
        page.hideSpinner();
        page.handleResponse(json);
    }
}
