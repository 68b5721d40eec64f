/*
 * Shows a list of feed items. buildContent reads the display flags and date format, and
 * buildContentLayout fetches and parses the feed on a pool thread. ListLoadCallback hands the
 * parsed items to showItems, which posts the adapter refresh to the main looper. Tapping a row
 * pushes an HtmlPage for that item. items is assigned on the loader thread and read by the click
 * handler on the main thread.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.FilterListFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.SplitRectDrawable;

import com.telsavio.feed.FeedItem;
import com.telsavio.feed.tasks.RssParseTask;
import com.telsavio.feed.tasks.UrlFetchTask;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DatedListFragment extends FilterListFragment implements AdapterView.OnItemClickListener {

    protected List<FeedItem> items;
    protected boolean showImages, showSubtitle, showDate;
    protected SimpleDateFormat dateFormat;

    @Override
    protected View buildContent(LayoutInflater inflater) {
        AppConfig config = AppConfig.getInstance(getActivity());
        // The three flags are looked up for this template and module on every build, and they are
        // set before super.buildContent runs.
        showImages = config.isFlagSet(layoutInfo.templateId, moduleId, 11);
        showSubtitle = config.isFlagSet(layoutInfo.templateId, moduleId, 12);
        showDate = config.isFlagSet(layoutInfo.templateId, moduleId, 13);
        // Locale.ENGLISH keeps month names and the AM/PM marker in English whatever the device
        // locale is.
        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);
        return super.buildContent(inflater);
    }

    @Override
    public void buildContentLayout(RelativeLayout outerWrapper) {
        super.buildContentLayout(outerWrapper);

        // get config
        AppConfig config = AppConfig.getInstance(getActivity());
        // The feed address is a config string for this template and module.
        String url = config.getStringValue(layoutInfo.templateId, moduleId, 10);

        showLoading();
        ListLoadCallback listReader = new ListLoadCallback(this);
        // Both tasks run synchronously through call() on one pool thread, so the fetch finishes
        // before the parse starts. An exception from either one goes to onError, and
        // onTaskCompleted is then not called.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                listReader.onTaskCompleted(new RssParseTask(new UrlFetchTask(url).call()).call());
            } catch (Exception e) {
                listReader.onError(e);
            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    public SplitRectDrawable reset() {
        // Without images, rows get a drawable sized 16dp in both values instead of the superclass
        // default.
        if (showImages) {
            return super.reset();
        }
        int dp16 = AppUtils.dpToPx(16, getActivity());
        return new SplitRectDrawable(dp16, dp16);
    }

    /**
     * Called from the loader thread. Only the field is assigned here; the adapter update runs on
     * the main looper 100 ms later through AdapterUpdateTask.
     */
    void showItems(List<FeedItem> items) {
        this.items = items;

        // refresh the list on the main thread after a short delay
        new Handler(getActivity().getMainLooper()).postDelayed(new AdapterUpdateTask(this), 100);
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int index, long id) {
        // List position 1 maps to items index 0. A tap on the header gives -1 and is ignored.
        index--;        // compesate for header row
        if (index < 0) {
            return;
        }

        FeedItem item = items.get(index);
        HtmlPage htmlPage = new HtmlPage();
        // The detail page takes this fragment's layout info and module id and is added at page
        // index 2.
        htmlPage.configure(layoutInfo, moduleId, this);
        htmlPage.setItem(item);
        getHostActivity().addFragment(htmlPage, 2, true);
    }
}
