/*
 * Shows the fragment's listItems as swipeable pages, one Module per page, with a dot indicator
 * tracking the current page. buildContentLayout places the pager and the indicator, the inner
 * adapter builds each page on demand through buildItemPage, and tapping a page hands its stored
 * Module to openModuleAction. Placement depends on the inherited lastHeaderId and bannerViewId, so
 * those views must already be laid out.
 */
package au.com.welvavan.evie.Core.Page;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

public class PagedFeedsFragment extends CoreLayoutFragment implements View.OnClickListener {

    @Override
    public void buildContentLayout(RelativeLayout layout) {
        // With no items the inherited empty view is shown instead, and neither the pager nor the
        // indicator is created.
        if (listItems == null || listItems.isEmpty()) {
            showDefaultEmpty(layout);
            return;
        }
        AppConfig config = AppConfig.getInstance(getActivity());
        int padding = AppUtils.dpToPx(10, getActivity());

        CirclePageIndicator indicator = new CirclePageIndicator(getActivity());
        // The generated id lets the pager's ABOVE rule refer to the indicator, so it is set before
        // pagerParams are built.
        indicator.setId(View.generateViewId());
        indicator.setFillColor(config.getColor(11));
        indicator.setStrokeColor(config.getColor(11));
        indicator.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A positive bannerViewId means a banner is present, so the indicator sits just above it;
        // otherwise it is pinned to the bottom.
        if (bannerViewId > 0) {
            indicatorParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        } else {
            indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        indicator.setLayoutParams(indicatorParams);

        ViewPager pager = new ViewPager(getActivity());
        pager.setId(View.generateViewId());
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The pager fills whatever height remains between the last header and the indicator.
        pagerParams.addRule(RelativeLayout.BELOW, lastHeaderId);
        pagerParams.addRule(RelativeLayout.ABOVE, indicator.getId());
        pager.setLayoutParams(pagerParams);
        pager.setBackgroundColor(Color.WHITE);
        pager.setAdapter(new FeedPagerAdapter());

        layout.addView(pager);
        layout.addView(indicator);
        // Bound after the adapter is set, since the indicator reads its page count from that
        // adapter.
        indicator.setViewPager(pager);
    }

    /**
     * Builds one page as a vertical column inside a ScrollView so long text can scroll, adds it to
     * the pager container, and returns the ScrollView as the page's key.
     */
    private View buildItemPage(ViewGroup container, Module item) {
        AppConfig config = AppConfig.getInstance(getActivity());
        int padding = AppUtils.dpToPx(16, getActivity());

        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(0, 0, 0, padding);
        // The Module rides on the column's tag so onClick can tell which item was tapped.
        page.setTag(item);
        page.setOnClickListener(this);
        scrollView.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        String image = config.getImageUrl(item.getTemplateId(), item.getModuleId(), 1);
        if (!TextUtils.isEmpty(image)) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Picasso.get().load(ApiUrls.imagesUrl + image).placeholder(R.drawable.blank_thumbnail).into(imageView);
        }

        TextView titleView = new TextView(getActivity());
        titleView.setText(config.getStringValue(item.getTemplateId(), item.getModuleId(), 1));
        titleView.setTextColor(config.getColor(11));
        titleView.setTextSize(20);
        titleView.setPadding(padding, padding, padding, 0);
        page.addView(titleView);

        TextView textView = new TextView(getActivity());
        textView.setText(config.getStringValue(item.getTemplateId(), item.getModuleId(), 2));
        textView.setTextColor(getResources().getColor(R.color.textDefault));
        textView.setTextSize(16);
        textView.setPadding(padding, padding, padding, 0);
        page.addView(textView);

        container.addView(scrollView);
        return scrollView;
    }

    @Override
    public void onClick(View v) {
        // The only view given this listener is a page column, whose tag holds its Module.
        Module item = (Module) v.getTag();
        openModuleAction(item.getTemplateId(), item.getModuleId(), null);
    }

    private class FeedPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Zero pages when the list is null, matching the empty branch of buildContentLayout.
            return listItems == null ? 0 : listItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page and its key match
            // only by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return buildItemPage(container, listItems.get(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ScrollView that buildItemPage added, so pages the pager drops do not
            // stay in the container.
            container.removeView((View) object);
        }
    }
}
