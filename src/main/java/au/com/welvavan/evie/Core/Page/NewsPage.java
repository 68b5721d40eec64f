/*
 * Shows news alerts fetched by NewsLoadTask, whose callback reaches showNews through deliverNews.
 * Each entry becomes a headline, a time line and a body, with dividers between entries. Null and
 * empty results each get their own message view.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPage extends ScrollablePage {

    static void deliverNews(NewsPage page, JSONArray news) {
        page.showNews(news);
    }

    @Override
    public void buildContentLayout(RelativeLayout newLayout) {
        super.buildContentLayout(newLayout);
        showLoading();
        NewsLoadTask task = new NewsLoadTask(this, getActivity());
        task.execute();
    }

    /**
     * Has no attached-activity check of its own; it relies on NewsLoadTask returning early when
     * the page is detached.
     */
    private void showNews(JSONArray news) {
        ContentBuilder contentBuilder = new ContentBuilder(getActivity(), contentLayout2);
        contentBuilder.reset();

        // A null array signals a failed fetch, while an empty array means there is simply no news.
        if(news == null){
            addMessageView(null, AppConfig.getInstance(getContext()).getAppString(AppLog.STR_NEWS_LOAD_FAILED), R.drawable.no_data);
        }else{
            if (news.length() == 0){
                addMessageView(null, AppConfig.getInstance(getContext()).getAppString(AppLog.STR_NEWS_EMPTY), R.drawable.no_data);
            } else {
                try {
                    for (int i = 0; i < news.length(); i++) {
                        if (i > 0) {
                            contentBuilder.addDivider();
                        }
                        JSONObject entry = news.getJSONObject(i);
                        contentBuilder.addBodyText(entry.getString("headline"), false, true);
                        contentBuilder.addLargeText(entry.getString("time"), true);
                        contentBuilder.addText(entry.getString("body"));
                    }
                } catch (JSONException e) {
                    // Entries from a malformed one onwards are skipped
                }
                // Flushing after the loop keeps entries built before a malformed one.
                contentBuilder.flushViews();

                // The entry animation plays only on the first content build.
                if (animateEntry) {
                    contentLayout2.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
                    animateEntry = false;
                }
            }
        }
    }

}
