/*
 * Receives the alerts array and, only if the page is still attached, hides the spinner and passes
 * the array, possibly null, to NewsPage.deliverNews.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import au.com.welvavan.evie.Models.network.AlertsTask;

import org.json.JSONArray;

class NewsLoadTask extends AlertsTask {

    final NewsPage owner;

    NewsLoadTask(NewsPage page, Context context) {
        super(context);
        owner = page;
    }

    @Override
    public void onAlertsReceived(JSONArray results) {
        if(owner.getActivity() == null){
            return;
        }

        owner.hideSpinner();

        NewsPage.deliverNews(owner, results);
    }

}
