package au.com.welvavan.evie.Core.Page;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.base.FilterListFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Views.SplitRectDrawable;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class DatedListFragment extends FilterListFragment implements AdapterView.OnItemClickListener {

    protected List<com.e.a.a_2> items;
    protected boolean showImages, showSubtitle, showDate;
    protected SimpleDateFormat dateFormat;

    @Override
    protected View buildContent(LayoutInflater inflater) {
        AppConfig config = AppConfig.getInstance(t());
        showImages = config.isFlagSet(layoutInfo.type, moduleId, 11);
        showSubtitle = config.isFlagSet(layoutInfo.type, moduleId, 12);
        showDate = config.isFlagSet(layoutInfo.type, moduleId, 13);
        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);
        return super.buildContent(inflater);
    }

    @Override
    public void populateLayout(RelativeLayout outerWrapper) {
        super.populateLayout(outerWrapper);

        // get config
        AppConfig config = AppConfig.getInstance(t());
        String url = config.getStringValue(layoutInfo.type, moduleId, 10);

        showLoading();
        com.e.a.c_2 listReader = new com.e.a.c_2();
        listReader.a(new ListLoadCallback(this));
        listReader.a(url);

        listView.setOnItemClickListener(this);
    }

    @Override
    public SplitRectDrawable reset() {
        if (showImages) {
            return super.reset();
        }
        int dp16 = AppUtils.dpToPx(16, t());
        return new SplitRectDrawable(dp16, dp16);
    }

    void showItems(List<com.e.a.a_2> items) {
        this.items = items;

        // refresh the list on the main thread after a short delay
        new Handler(t().getMainLooper()).postDelayed(new AdapterUpdateTask(this), 100);
    }

    @Override
    public void onItemClick(AdapterView<?> list, View view, int index, long id) {
        index--;        // compesate for header row
        if (index < 0) {
            return;
        }

        com.e.a.a_2 item = items.get(index);
        HtmlPage htmlPage = new HtmlPage();
        htmlPage.setup(layoutInfo, moduleId, this);
        htmlPage.setItem(item);
        getHostActivity().addFragment(htmlPage, 2, true);
    }
}
