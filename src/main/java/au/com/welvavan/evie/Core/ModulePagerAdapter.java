/*
 * Builds one ListView page per top-level module for a ViewPager, listing that module's sub-modules
 * through TableCellAdapter, or an empty-state list when it has none. Every list starts with a
 * blank header row whose height follows a shared value given to onHeightChanged. Pages built
 * before that height is known are remembered and resized once it arrives. Scrolling of any page is
 * passed to subclasses as a vertical offset plus the page position, and row taps return through
 * ModuleItemClickListener to onModuleSelected.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EmptyStateAdapter;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Views.SplitRectDrawable;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ModulePagerAdapter extends PagerAdapter implements AbsListView.OnScrollListener, HeightListener {

    ArrayList<Module> items;
    Context context;
    PageTemplate callback;
    AppConfig config;
    private int headerHeight = 0;

    /**
     * Pages built while headerHeight was still 0, kept only until onHeightChanged can resize their
     * headers.
     */
    private ArrayList<ListView> headerViews;
    /**
     * Handed by reference to each TableCellAdapter when its page is built, so it must be set
     * before pages are created to reach them.
     */
    protected HashMap<Integer, ModuleStatus> viewStates;

    /**
     * Cleared after the first page is built, so the layout animation plays on one page only.
     */
    boolean animateLayout = true;

    public ModulePagerAdapter(Context context, PageTemplate callback, ArrayList<Module> modules) {
        super();
        this.items = modules;
        this.context = context;
        this.callback = callback;
        this.config = AppConfig.getInstance(context);
    }

    public void setViewStates(HashMap<Integer, ModuleStatus> states)
    {
        viewStates = states;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getChildCount() == 0) return;        // VERY IMPORTANT: this can be called before the list has children, and getChildAt(0) would return null
        // Once the header row has scrolled away, the full negative header height is reported.
        // Otherwise the offset is the header's top edge: with a 200px header scrolled 50px, getTop
        // gives -50.
        if (firstVisibleItem > 0) {
            // The tag is the page position boxed as an Integer in instantiateItem.
            onScrollOffset(-headerHeight, (int)view.getTag());
        } else {
            onScrollOffset(view.getChildAt(0).getTop(), (int)view.getTag());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Stores the height for pages built later and resizes the header row (child 0) of each page
     * built while the height was still 0.
     */
    @Override
    public void onHeightChanged(int height) {
        headerHeight = height;
        if (headerViews != null) {
            for (ListView listView : headerViews) {
                View headerView = listView.getChildAt(0);
                ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                lp.height = height;
                headerView.setLayoutParams(lp);
            }

            // Dropping the pending list means pages already built are not resized again by later
            // height changes; new pages take headerHeight when they are built.
            headerViews.clear();
            headerViews = null;
        }
    }

    public abstract void onScrollOffset(int offset, int position);


    /**
     * Builds the page's list, adds it to the pager at index 0 and returns the list itself as the
     * page key, which isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(View parent, int position) {
        ListView listView = new ListView(context);
        listView.setDrawSelectorOnTop(true);
        listView.setOnScrollListener(this);
        // Read back in onScroll, so offsets can be tied to the page that scrolled.
        listView.setTag(position);

        // Blank spacer at the current shared height; it occupies row 0 of every list, whether
        // empty or not.
        View headerView = new View(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        headerView.setLayoutParams(layoutParams);
        listView.addHeaderView(headerView);

        // A module with no sub-modules gets the empty-state adapter, a white background, no
        // dividers and no click listener.
        if (items.get(position).subModules.size() == 0)
        {
            listView.setAdapter(new EmptyStateAdapter());
            ((ViewPager) parent).addView(listView, 0);

            // no dividers rather than lines on and below the screen
            listView.setDivider(null);
            listView.setBackgroundResource(0);
            listView.setBackgroundColor(0xFFFFFFFF);
        }
        else
        {
            // Dividers are 1dp tall and drawn by a SplitRectDrawable built from a 92dp value, both
            // converted to pixels for the screen density.
            listView.setDivider(new SplitRectDrawable(AppUtils.dpToPx(92, context)));
            listView.setDividerHeight(AppUtils.dpToPx(1, context));

            TableCellAdapter adapter = new TableCellAdapter(context, callback, items.get(position).subModules);
            adapter.setItemStates(viewStates);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new ModuleItemClickListener(this, position));
            ((ViewPager) parent).addView(listView, 0);
        }


        // Height not known yet, so this page waits for onHeightChanged to size its header.
        if (headerHeight == 0) {
            if (headerViews == null) headerViews = new ArrayList<>();
            headerViews.add(listView);
        }

        if (animateLayout) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout);
            listView.setLayoutAnimation(controller);
            animateLayout = false;
        }
        return listView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    public abstract void onModuleSelected(int templateId, int moduleId);

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The title is config field 1 of the page module's template and module ids.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return config.getStringValue(items.get(position).getTemplateId(), items.get(position).getModuleId(), 1);
    }
}
