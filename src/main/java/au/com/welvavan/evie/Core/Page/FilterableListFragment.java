/*
 * Lists project profiles with a search bar in the header. The first build shows a loading view and
 * starts a FilterListLoader. The loader stores the results in allItems and calls showItems, which
 * installs the adapter and click listener and reapplies the saved searchQuery. Typing reaches
 * applyFilter through FilterTextWatcher, which rebuilds filteredItems and switches the adapter's
 * filterActive flag. allItems is kept across view rebuilds, so later builds show the cached list
 * without a reload.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.FilterListFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ProjectInfo;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

public class FilterableListFragment extends FilterListFragment {

    /**
     * The full list as loaded; it stays null until the loader returns.
     */
    protected ArrayList<ProjectInfo> allItems;
    /**
     * Items matching the current query. They are read only while the adapter's filterActive is
     * true.
     */
    protected ArrayList<ProjectInfo> filteredItems;

    @Override
    public void buildContentLayout(RelativeLayout outerWrapper) {
        super.buildContentLayout(outerWrapper);

        // A network load starts only when nothing is cached.
        if (allItems == null) {
            loadItems();
        } else {
            showItems();
        }
    }

    protected void loadItems() {
        AppConfig config = AppConfig.getInstance(getActivity());
        showLoading();
        // The project load starts alongside the profile request; only FilterListLoader's result
        // fills this list.
        new Project().loadProject(getActivity(), config.projectId);
        new FilterListLoader(this, ApiUrls.getProfileAllUrl(), AppConfig.createRequestJson(getActivity(), 2)).execute();
    }

    protected void showItems() {
        if (getActivity() == null) {
            return;
        }
        // A null list and an empty list show the same message.
        if (allItems == null || allItems.size() == 0) {
            addMessageView(null, AppConfig.getInstance(getActivity()).getAppString(6), R.drawable.no_data);
            return;
        }

        listView.setAdapter(new FilterListAdapter(this));
        listView.setOnItemClickListener(new FilterItemClickListener(this));

        // Reapplies the saved query, so a rebuilt list keeps the user's filter.
        applyFilter(searchQuery);
    }

    void applyFilter(CharSequence s) {

        // save text
        if (allItems == null) {
            // Before the list loads, typing is ignored and the query is not stored.
            return;
        }
        searchQuery = s;

        // perform filter if needed
        s = s.toString().toLowerCase();
        HeaderViewListAdapter hvla = (HeaderViewListAdapter)listView.getAdapter();
        FilterListAdapter ca = (FilterListAdapter)hvla.getWrappedAdapter();
        // An empty query switches back to the full list without building filteredItems.
        if (s.length() == 0) {
            ca.filterActive = false;
            ca.notifyDataSetChanged();
            return;
        }
        // A fresh list is built on each call and matches any item whose url, summary or imageUrl
        // contains the query. For example, "PLAN" becomes "plan" and matches a summary of "Town
        // planning".
        filteredItems = new ArrayList<>();
        for (ProjectInfo item : allItems) {
            if (item.url.toLowerCase().contains(s) ||
                    item.summary.toLowerCase().contains(s) ||
                    item.imageUrl.toLowerCase().contains(s)) {
                filteredItems.add(item);
            }
        }
        ca.filterActive = true;
        ca.notifyDataSetChanged();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.filter_bar, null);
        AppConfig config = AppConfig.getInstance(getActivity());

        // configure background & text colors
        view.setBackgroundColor(config.getColor(8));
        int textColor = config.getColor(9);
        // The icon depends on how dark the background is: on a light background the dark search
        // icon is swapped in.
        boolean isDark = AppUtils.isColorDark(config.getColor(8));

        // hide category filters
        categoriesView = view.findViewById(R.id.filter_categories);
        // The category row is kept on the fragment in categoriesView and hidden for this list.
        categoriesView.setVisibility(View.GONE);


        // configure search field
        EditText searchView = (EditText)view.findViewById(R.id.filter_search_text);
        searchView.setHint(config.getAppString(45));
        searchView.setTextColor(textColor);
        // The hint uses the same colour as the text.
        searchView.setHintTextColor(textColor);
        if (!isDark) {
            ImageView iconView = (ImageView)view.findViewById(R.id.filter_search_icon);
            iconView.setImageResource(R.drawable.icon_search_dark);
        }
        // Each header build attaches one new watcher to its own search field.
        searchView.addTextChangedListener(new FilterTextWatcher(this));

        return view;
    }
}
