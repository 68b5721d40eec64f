/*
 * Fragment that lists the user's schedule as date groups in a StickyListView with sticky headers.
 * buildContentLayout places the list below the last header and above the banner when there is one,
 * then starts a load. onResume reloads only once a load has produced items. Each load runs
 * ItemLoader on a new thread, which fills items and posts showItems back to the main thread.
 * showItems shows the default empty view when there is nothing to list, builds the ScheduleAdapter
 * on the first result and passes later results to that adapter.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DateGroup;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ScheduleAdapter;
import au.com.welvavan.evie.Widgets.StickyListView;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

public class MySchedulePage extends CoreLayoutFragment {
    /**
     * Written by ItemLoader's worker thread and read on the main thread in showItems; null means
     * no load has finished yet.
     */
    ArrayList<DateGroup> items;
    private StickyListView list;

    @Override
    public void buildContentLayout(RelativeLayout content) {
        AppConfig.getInstance(getActivity());
        this.list = new StickyListView(getActivity());
        list.setAreHeadersSticky(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, lastHeaderId);

        list.setBackgroundColor(Color.WHITE);
        list.setCacheColorHint(0);
        // With a banner the list stops above it, and otherwise it reaches the bottom of the
        // parent.
        if (bannerViewId > 0) {
            params.addRule(RelativeLayout.ABOVE, bannerViewId);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        list.setLayoutParams(params);
        list.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
        list.setDividerHeight(AppUtils.dpToPx(4, getActivity()));
        content.addView(list);
        loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while items is null, so the load already started by buildContentLayout is not
        // repeated before it completes.
        if (this.items != null) {
            loadItems();
        }
        AppLog.logMessage("On Resume");
    }

    private void loadItems() {
        AppLog.logMessage("Loading data");
        Thread t = new Thread(new ItemLoader(this));
        t.start();
    }



    void showItems(boolean updated) {
        if (this.items == null || this.items.size() == 0) {
            this.showDefaultEmpty((ViewGroup) contentLayout);
            list.setVisibility(View.GONE);
            return;
        }
        list.setVisibility(View.VISIBLE);
        // updated comes from ItemLoader and is true when items had been set before that load, so
        // the existing adapter only receives the new groups.
        if (updated) {
            AppLog.logMessage("Updated");
            ((ScheduleAdapter) list.getAdapter()).setGroups(this.items);
        } else {
            list.setAdapter(new ScheduleAdapter(getActivity(), this.items));
            list.setOnItemClickListener(new ItemClickListener(this));
        }
    }


    @Override
    protected void loadHeaderImage(RelativeLayout header, ScalableImageView imageView, int lastBarId) {
        loadHeaderImageCached(header,imageView,lastBarId, null);
    }

    @Override
    protected void addDefaultSubheader() {
        addSubheader(AppConfig.getInstance(getActivity()).getAppString(51));
    }
}
