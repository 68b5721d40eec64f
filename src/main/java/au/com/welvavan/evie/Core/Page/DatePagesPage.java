/*
 * Shows a list of modules split into swipeable pages. Each page holds a list, and a
 * TitlePageIndicator in the subheader names the pages. buildContentLayout builds the indicator,
 * the ViewPager, an optional calendar button and a status-bar overlay, then picks a start page.
 * After that, scroll reports from the adapters and page changes all pass through scrollHeader,
 * which moves the parallax header, the subheader and the overlay together. LayoutPreDrawListener
 * must run before the first draw because it sets scale, the header height that scrollHeader reads.
 * openModuleAction records the current page so a later buildContentLayout can return to it.
 */
package au.com.welvavan.evie.Core.Page;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.viewpagerindicator.TitlePageIndicator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import au.com.welvavan.evie.Core.MonthSectionBuilder;
import au.com.welvavan.evie.Core.ModulePagerAdapter;
import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ItemResult;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.kings0615.R;

public class DatePagesPage extends CoreLayoutFragment implements ViewPager.OnPageChangeListener, DatePickerDialog.OnDateSetListener {

    /**
     * Tracked states keyed by Integer. This stays null unless CellStateFactory reports the child
     * template as trackable, and PageDataLoader replaces it once its scan finishes.
     */
    protected HashMap<Integer, ModuleStatus> pageInfos;

    ViewPager viewPager = null;
    View overlayView;
    /**
     * Page index recorded before opening a module, or -1 when there is none. It is applied only if
     * the adapter still has more pages than this index.
     */
    int savedItem = -1;
    int pendingItem = -1;
    /**
     * Status bar height on KitKat or later, otherwise 0. It sets the overlay's height and how much
     * of the header stays showing when the subheader is pinned.
     */
    int headerHeight = 0;
    /**
     * Set by handleAction. When nonzero, it picks a date-specific subheader title and limits child
     * modules to those linked to this id.
     */
    int selectedId = 0;
    /**
     * Previous offset given to scrollHeader, compared with the new one to choose whether to hide
     * or show the calendar button.
     */
    float lastOffset = 0;

	/**
	 * Created only for page type 301 with at least ten items, so it may be null.
	 */
	FloatingActionButton calendarButton;
    protected ModulePagerAdapter pagerAdapter;

    public void handleAction(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Claims the touch only when there are at least two pages to swipe between and the event point
     * falls inside a rectangle built from the pager's screen position and its right and bottom
     * edges.
     */
    @Override
    public boolean handleTouch(MotionEvent ev) {
        if (viewPager != null) {
            if (viewPager.getAdapter().getCount() < 2) {
                return false;
            }
            int[] vLocation = new int[2];
            viewPager.getLocationOnScreen(vLocation);
            RectF r = new RectF(vLocation[0], vLocation[1], vLocation[0] + viewPager.getRight(), viewPager.getBottom());
            return(r.contains(ev.getX(), ev.getY()));
        }
        return false;
    }

    /**
     * Title string 1 comes from template 5 keyed by selectedId when an id is set, or else from
     * this module's own values.
     */
    @Override
    protected void addDefaultSubheader() {
        // look for a date-specific title for this module
        if (selectedId != 0) {
            addSubheader(AppConfig.getInstance(getActivity()).getStringValue(5, selectedId, 1));
        } else {
            addSubheader(AppConfig.getInstance(getActivity()).getModuleStringValue(this, 1));
        }
    }

    @Override
    public void buildContentLayout(RelativeLayout rl) {

        // A positive value for key 200 on this template and module replaces the page style; zero
        // or below keeps the existing style.
        AppConfig s = AppConfig.getInstance(getActivity());

        // get the app to substitute the page style if necessary
        int override = s.getIntValue(layoutInfo.templateId, moduleId, 200);
        if (override > 0) {
            layoutInfo.pageStyle = override;
        }

        // build the header
        TitlePageIndicator tpi = new TitlePageIndicator(getActivity());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int headerColour = s.getColor(9);
        tpi.setTextColor(headerColour);
        tpi.setSelectedColor(headerColour);
        tpi.setLayoutParams(layoutParams1);
        // Moves the subheader's side padding onto its existing children, so the indicator added
        // afterwards spans the full width.
        int subheaderPadding = subheaderLayout.getPaddingLeft();
        subheaderLayout.setPadding(0, subheaderLayout.getPaddingTop(), 0, 0);
        for (int v = 0; v < subheaderLayout.getChildCount(); v++) {
            subheaderLayout.getChildAt(v).setPadding(subheaderPadding, 0, subheaderPadding, 0);
        }
        subheaderLayout.addView(tpi);

        // embed the list in a view pager
        viewPager = new ViewPager(getActivity());
        RelativeLayout.LayoutParams layoutParams;

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The pager fills the parent but ends above the banner when there is one.
        if (bannerViewId > 0) {
            layoutParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        viewPager.setBackgroundColor(Color.WHITE);
        viewPager.setLayoutParams(layoutParams);
        // Keeps six pages on each side alive. onPageSelected and PageDataLoader only search the
        // pager's current children, so pages beyond this limit are neither found nor refreshed.
        viewPager.setOffscreenPageLimit(6);

        if (layoutInfo.pageType == 301) {

            // Must run before the adapter is built so that each module already carries its
            // subModules.
            refreshSecondaryItems();

            if (CellStateFactory.isTrackable(getActivity(), secondaryLayoutInfo.childTemplateId)) {
                pageInfos = CellStateFactory.loadStates(getActivity(), secondaryLayoutInfo.childTemplateId);
            }

            // The adapter gets the states loaded now, and the loader swaps in fresh ones when its
            // scan completes.
            pagerAdapter = new PageAdapter(this, getActivity(), secondaryLayoutInfo, listItems);

            // refresh the page states
            if (pageInfos != null) {
                new PageDataLoader(this, getActivity(), pageInfos, secondaryLayoutInfo.childTemplateId).execute();
            }

            pagerAdapter.setViewStates(pageInfos);

            viewPager.setAdapter(pagerAdapter);

            // Today's date is compared, case-insensitively, with each module's string 2 as an
            // exact yyyy-MM-dd string, and the first match becomes the start page unless a saved
            // page was restored.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String today = df.format(new Date());

            boolean restored = false;
            if (savedItem > -1) {
                if (viewPager.getAdapter().getCount() > savedItem) {
                    viewPager.setCurrentItem(savedItem);
                    restored = true;
                }
            }

            if (!restored) {
                for (Module m : listItems) {
                    if (s.getModuleStringValue(m, 2).equalsIgnoreCase(today)) {
                        viewPager.setCurrentItem(listItems.indexOf(m));
                        break;
                    }
                }
            }

            // The date button appears only when there are ten items or more.
            if (listItems.size() >= 10) {
                calendarButton = new FloatingActionButton(getContext());
                rl.addView(calendarButton);
                RelativeLayout.LayoutParams calendarLayout = (RelativeLayout.LayoutParams) calendarButton.getLayoutParams();
                calendarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                calendarLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                calendarLayout.topMargin = AppUtils.dpToPx(16, getActivity());
                calendarLayout.rightMargin = AppUtils.dpToPx(16, getActivity());
                calendarButton.setLayoutParams(calendarLayout);
                // mutate() gives this drawable its own state, so the white tint does not spread to
                // other users of the same resource.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_date_range_black_24dp).mutate();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                calendarButton.setImageDrawable(drawable);
                calendarButton.setContentDescription(getString(R.string.choose_date));
                calendarButton.setBackgroundColor(AppConfig.getInstance(getContext()).getColor(8));
                calendarButton.setOnClickListener(new DatePickerClickListener(this, df));
            }

        } else if (layoutInfo.pageType == 303) {
            ArrayList<ItemResult> monthSections = MonthSectionBuilder.buildMonthSections(getActivity(), listItems);
            viewPager.setAdapter(new ListPageAdapter(this, getActivity(), layoutInfo, monthSections));
        }

        // Repeats the restore so that page type 303 also returns to the saved page.
        if (savedItem > -1) {
            if (viewPager.getAdapter().getCount() > savedItem) {
                viewPager.setCurrentItem(savedItem);
            }
        }

        setupPreDrawListener();

        // Index 0 places the pager behind the other children, so the header and subheader draw
        // over it.
        rl.addView(viewPager, 0);
        tpi.setViewPager(viewPager);
        tpi.setOnPageChangeListener(this);
        animateEntry = false;
        headerHeight = AppUtils.isKitKatOrLater() ? AppUtils.getStatusBarHeight(getActivity()) : 0;

        // A strip the height of the status bar at the top, in colour 8. It starts fully
        // transparent and scrollHeader fades it in; it is only added on KitKat or later.
        overlayView = new View(getActivity());
        RelativeLayout.LayoutParams def_rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        overlayView.setLayoutParams(def_rp);
        int color = AppConfig.getInstance(getActivity()).getColor(8);
        overlayView.setBackgroundColor(color);
        overlayView.setAlpha(0);
        if (AppUtils.isKitKatOrLater()) {
            contentLayout.addView(overlayView);
        }

    }

    @Override
    protected void refreshSecondaryItems() {
        loadSecondaryLayoutInfo();
        if (secondaryLayoutInfo != null && secondaryLayoutInfo.childTemplateId != 0) {
            // attach the child modules of each item
            for (Module p : listItems) {
                if (selectedId > 0) {
                    p.subModules = ModuleQueries.getModulesLinkedToChild(getActivity(), secondaryLayoutInfo.childTemplateId, p.getTemplateId(), p.getModuleId(), selectedId);
                } else {
                    p.subModules = ModuleQueries.getVisibleChildModules(getActivity(), p.getTemplateId(), p.getModuleId(), secondaryLayoutInfo.childTemplateId);
                }
            }
        }
    }

    // remember the current page before opening a module
    @Override
    public void openModuleAction(int contentId, int templateId, Object extras) {

        // Before the pager exists the call throws, and the catch leaves savedItem unchanged.
        try {
            savedItem = viewPager.getCurrentItem();
        } catch (Exception e) {
        }
        super.openModuleAction(contentId, templateId, extras);
    }

    protected void setupPreDrawListener() {
        // Before Ice Cream Sandwich no listener is added, so the lists never receive the header
        // padding.
        if (!AppUtils.isIceCreamSandwichOrLater()) {
            return;
        }

        if (subheaderLayout != null) {
            contentLayout.bringChildToFront(subheaderLayout);
        }
        viewPager.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this));
    }

    /**
     * offset is the top of a list's first row in pixels and goes negative as the list scrolls up.
     * Example with scale 300 and headerHeight 60, at offset -120: the parallax offset becomes 120,
     * overlay alpha is 120/240 = 0.5, and since 120 < 240 the subheader moves up 120. At offset
     * -260, 260 ≥ 240, so the subheader stays pinned at -240.
     */
    void scrollHeader(float offset, boolean animate) {

        if (animate) {

            // When animating, the header offset is tweened over 150 ms through
            // ParallaxAnimatorListener, and no animator starts if the offset already matches.
            final int headerPosition = -(int) offset;
            headerView.getView().setVisibility(View.VISIBLE);
            int currentHeaderPosition = headerView.getParallaxOffset();
            if (currentHeaderPosition != headerPosition) {
                ValueAnimator animator = ValueAnimator.ofInt(currentHeaderPosition, headerPosition);
                animator.setDuration(150);
                animator.addUpdateListener(new ParallaxAnimatorListener(this));
                animator.start();
            }

            if (scale >= offset) {
                if (headerHeight > 0) {
                    overlayView.animate().alpha(-offset / (scale - headerHeight)).setDuration(150).start();
                }

                if (-offset >= headerView.getView().getHeight() - headerHeight) {
                    subheaderLayout.animate().translationY(-headerView.getView().getHeight() + headerHeight).setDuration(150).start();
                } else {
                    subheaderLayout.animate().translationY(offset).setDuration(150).start();
                }
            } else {
                subheaderLayout.animate().translationY(-headerView.getView().getHeight() + headerHeight).setDuration(150).start();
                overlayView.animate().alpha(1).setDuration(150).start();
            }
        } else {

            if (scale >= offset) {
                headerView.getView().setVisibility(View.VISIBLE);
                headerView.setParallaxOffset((int)-offset);
                if (headerHeight > 0) {
                    overlayView.setAlpha(-offset / (scale - headerHeight));
                }

                if (-offset >= headerView.getView().getHeight() - headerHeight) {
                    subheaderLayout.setTranslationY(-headerView.getView().getHeight() + headerHeight);
                } else {
                    subheaderLayout.setTranslationY(offset);
                }
            } else {
                headerView.getView().setVisibility(View.INVISIBLE);
                subheaderLayout.setTranslationY(-headerView.getView().getHeight() + headerHeight);
                overlayView.setAlpha(1);
            }
        }

        if (calendarButton != null) {
            // Example: offset -200 after -250 hides the button; a lower or equal offset shows it.
            if (offset > lastOffset) {
                calendarButton.hide(true);
            } else {
                calendarButton.show(true);
            }
            lastOffset = offset;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected boolean shouldAnimate() {
        return true;
    }

    @Override
    public void onPageSelected(int item) {

        // attempt to fetch the page view
        ListView currentPage = null;

        for (int t = 0; t < viewPager.getChildCount(); t++) {
            if ((int) viewPager.getChildAt(t).getTag() == item) {
                currentPage = (ListView) viewPager.getChildAt(t);
                break;
            }
        }

        if (currentPage == null) {
            return;
        }

        // When the first row is visible the header follows that row's top; otherwise the header is
        // collapsed fully to -scale.
        if (currentPage.getFirstVisiblePosition() == 0) {
            float offset = currentPage.getChildAt(0).getTop();
            scrollHeader(offset, true);
        } else {
            scrollHeader(-scale, true);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        AppConfig s = AppConfig.getInstance(getContext());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        for (Module m : listItems) {
            String dateValue = s.getModuleStringValue(m, 2);
            try {
                Date d = df.parse(dateValue);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == monthOfYear && calendar.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
                    viewPager.setCurrentItem(listItems.indexOf(m));
                    break;
                }
            } catch (Exception ignored) {
            }
        }

    }
}
