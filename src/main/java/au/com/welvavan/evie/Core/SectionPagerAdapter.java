/*
 * Base ViewPager adapter that shows one ListView per section. Each list begins with an empty
 * spacer header whose height matches a header drawn above the pager. onScroll reports how far a
 * page's spacer has moved, and onHeightChanged resizes the spacers of lists built before the
 * height was known. Subclasses handle item selection and the scroll offsets.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ItemResult;
import au.com.welvavan.evie.Views.SplitRectDrawable;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

public abstract class SectionPagerAdapter extends PagerAdapter
        implements AbsListView.OnScrollListener, HeightListener {

    /**
     * Only the first list instantiated gets the layout animation.
     */
    boolean firstLoad = true;
    Context context;

    ArrayList<ItemResult> sections;
    /**
     * Lists created while headerHeight was still 0, kept so onHeightChanged can resize their
     * spacers; null once that has been done.
     */
    private ArrayList<ListView> headerViews;
    PageTemplate callback;
    AppConfig resources;

    /**
     * Height given to new spacer headers; stays 0 until onHeightChanged is called.
     */
    private int headerHeight = 0;

    public SectionPagerAdapter(
            Context context,
            PageTemplate callback,
            ArrayList<ItemResult> sections
    ) {
        this.sections = sections;
        this.context = context;
        this.callback = callback;
        this.resources = AppConfig.getInstance(context);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final View container, final int position) {
        ListView view = new ListView(context);
        view.setDivider(new SplitRectDrawable(AppUtils.dpToPx(18 + 74, context)));
        view.setDividerHeight(AppUtils.dpToPx(1, context));
        view.setBackgroundColor(Color.WHITE);
        view.setCacheColorHint(0x00000000);
        view.setDrawSelectorOnTop(true);

        view.setOnScrollListener(this);
        // The page index is stored as the tag so onScroll can report which page moved.
        view.setTag(position);

        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                            headerHeight));
        // Added before setAdapter, as ListView requires for header views; it shifts item positions
        // by one, which SectionItemClickListener undoes.
        view.addHeaderView(header);

        view.setAdapter(new TableCellAdapter(context, callback, sections.get(position).items));

        view.setOnItemClickListener(new SectionItemClickListener(this, position));

        ((ViewPager) container).addView(view, 0);

        // Spacers built at height 0 are remembered for onHeightChanged to fix; once a height is
        // known, new spacers get it directly.
        if (headerHeight == 0) {
            if (headerViews == null) {
                headerViews = new ArrayList<>();
            }
            headerViews.add(view);
        }

        // Animate only the first list created
        if (firstLoad) {
            view.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context,
                                                                       R.anim.table_layout));
            firstLoad = false;
        }

        return view;
    }

    @Override
    public void destroyItem(final View container, final int position, final Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    @Override
    public void onScroll(final AbsListView view,
                         final int firstVisibleItem,
                         final int visibleItemCount,
                         final int totalItemCount
    ) {
        if (view.getChildCount() == 0) {
            return;
        }

        // Once the spacer is out of view, the full negative header height is reported. Otherwise
        // the top of the first child is reported, for example -40 when 40 pixels of the spacer are
        // scrolled off.
        if (firstVisibleItem > 0) {
            onListScrolled(-headerHeight, (Integer) view.getTag());
        } else {
            onListScrolled(view.getChildAt(0).getTop(), (Integer) view.getTag());
        }
    }

    public abstract void onItemSelected(int templateId, int moduleId);

    public abstract void onListScrolled(int y, int page);

    @Override
    public void onHeightChanged(int height) {
        headerHeight = height;

        if (headerViews != null) {
            for (ListView view : headerViews) {
                View header = view.getChildAt(0);
                ViewGroup.LayoutParams p = header.getLayoutParams();
                p.height = height;
                header.setLayoutParams(p);
            }
            // The list is dropped after one pass, so later calls only change the height used for
            // new lists.
            headerViews.clear();
            headerViews = null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sections.get(position).label;
    }

}
