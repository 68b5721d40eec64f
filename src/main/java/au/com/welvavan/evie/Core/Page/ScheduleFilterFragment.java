/*
 * Shows schedule items (template 22) in a tab strip and ViewPager with one page per section, plus
 * a slide-in panel of filter checkboxes. Items sit directly in a section or inside template 23
 * groups. addDefaultSubheader sets textProvider, the colours, the header, the banner and the
 * hidden filter page, and buildContentLayout relies on all of them when it builds sectionList, the
 * label maps and the pager. buildFilterPanel turns the label maps into checkbox sections once, and
 * filterSections rebuilds filteredSections from sectionList through matchesFilter and then
 * notifies the adapter. bookmarkKeys, filterKeys, expandedStates, filterFlags and parentChildMap
 * are shared state read during filtering.
 */
package au.com.welvavan.evie.Core.Page;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import au.com.welvavan.evie.Models.AvailabilityCheck;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CardLayoutFactory;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Pair;
import au.com.welvavan.evie.Models.ProfileModuleLink;
import au.com.welvavan.evie.Models.ScheduleLoader;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.kings0615.R;

import com.github.clans.fab.FloatingActionButton;
import com.viewpagerindicator.TabPageIndicator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Of the three interfaces, only isAvailable and onDateSet do work; the page-change callbacks below
 * are empty and exist because the fragment is registered as the tab indicator's page listener.
 */
public class ScheduleFilterFragment extends CoreLayoutFragment implements OnPageChangeListener, AvailabilityCheck, OnDateSetListener {
    /**
     * Tint for the search lens icon in the filter panel, set to a fixed grey in
     * addDefaultSubheader.
     */
    public int iconColor;
    public String subHeaderText;
    public String headerText;
    public int headerBackground;
    public int headerTextColor;
    public int accentColor;
    public AppConfig textProvider;

    /**
     * Bit mask of bookmarkFlag, preRegisterFlag and attendedFlag read by passesFlags. Zero turns
     * the flag filter off, so every item passes it.
     */
    public int filterFlags;

    /**
     * Page link given to items that have no 506 link of their own when matchesFilter compares them
     * against the page set.
     */
    public int defaultPageId = 0;
    public int pageCount2 = 0;

    RelativeLayout searchBanner;
    RelativeLayout filterPage;

    FloatingActionButton floatingButton;

    /**
     * Keys in "templateId,moduleId" form that the pre-register flag matches. They come from saved
     * profile links with template 22 and from prioritized items whose category is one of the saved
     * 505 links.
     */
    ArrayList<String> filterKeys = new ArrayList<>();
    /**
     * Keys in the same "templateId,moduleId" form for bookmarked items. They are loaded in
     * buildContentLayout and kept current by onResume and toggleBookmark, and the bookmark flag in
     * passesFlags reads them.
     */
    private ArrayList<String> bookmarkKeys = new ArrayList<>();

    /**
     * Cells for the flag-filter grid, filled by addBookmarkFilters with at most one cell per
     * enabled flag.
     */
    ArrayList<BookmarkCell> filterItems = new ArrayList<>();
    public SortOrder displayMode = SortOrder.DEFAULT;

    public boolean bookmarksEnabled = false;
    public boolean attendedEnabled = false;
    public boolean preRegisterEnabled = false;

    public boolean showEmpty = false;
    public boolean showCounts = true;
    public boolean showDates = true;
    public boolean showTimes = true;
    public boolean showHidden = false;

    /**
     * When true, isAvailable closes the panel through backClickListener instead of reporting that
     * nothing was handled.
     */
    boolean filterActive = false;
    /**
     * Linked id to display label for filter type 97. pageLabels and categoryLabels below do the
     * same for types 506 and 505, and all three are filled by putLabel.
     */
    private HashMap<Integer, String> checkLabels = new HashMap<>();
    private HashMap<Integer, String> pageLabels = new HashMap<>();
    private HashMap<Integer, String> categoryLabels = new HashMap<>();

    /**
     * Linked date id to label, kept in insertion order so that the key 0 "unassigned" entry added
     * first by addDateLabels is shown first.
     */
    private LinkedHashMap<Integer, String> dateLabels = new LinkedHashMap<>();

    /**
     * Each list receives the ids ticked in its checkbox section, because addCheckboxSection hands
     * it to that section's CheckChangeListener.
     */
    ArrayList<Integer> checkIds = new ArrayList<>();
    ArrayList<Integer> pageIds = new ArrayList<>();
    ArrayList<Integer> categoryIds = new ArrayList<>();
    ArrayList<Integer> dateIds = new ArrayList<>();

    /**
     * Distinct bits (1, 2, 4) so that several flags can be combined in filterFlags at once.
     */
    public int bookmarkFlag = 1;
    public int preRegisterFlag = 2;
    public int attendedFlag = 4;

    private LinearLayout filterView;
    private TextView headerTitle;

    ViewPager pager;
    private SchedulePagerAdapter pagerAdapter;
    public boolean hasChanges = false;
    private ScrollView filterScrollView;

    EditText searchEdit;

    public DisplayMode sortType = DisplayMode.TYPE;
    ExpandMode expandState = ExpandMode.COLLAPSED;

    /**
     * Module id to ModuleStatus, loaded by reset. The attended filter reads the visited field, and
     * onResume reloads the entry for lastClickedItem.
     */
    HashMap<Integer, ModuleStatus> expandedStates;
    /**
     * Raw section modules as queried. sectionList gets exactly one entry per section in the same
     * order, so an index into this list is also a pager index, which onDateSet relies on.
     */
    ArrayList<Module> sections;

    public int headerColor;

    /**
     * One copy of each section, holding only the items kept by buildContentLayout. It is the
     * unfiltered source for filterSections.
     */
    ArrayList<Module> sectionList;
    /**
     * Result of the last filterSections call, with the same length and order as sectionList even
     * when a section ends up empty.
     */
    ArrayList<Module> filteredSections;

    /**
     * Checkbox tag indices that buildFilterPanel re-checks each time it runs.
     */
    ArrayList<Integer> checkedIds = new ArrayList<>();
    /**
     * Checkbox keyed by its tag. Tags run on across all sections, so each box has a unique key.
     */
    HashMap<Integer, CheckBox> checkBoxes = new HashMap<>();
    HashSet<Integer> enabledIds;
    HashMap<String, Boolean> keyFlags = new HashMap<>();
    /**
     * Schedule item id to the date ids linked to it, used by addDateLabels and matchesCategory.
     */
    private HashMap<Integer, ArrayList<Integer>> parentChildMap;
    /**
     * Ids of the schedule items kept while building sectionList. addDateLabels only labels dates
     * linked from these items.
     */
    private ArrayList<Integer> selectedIds;
    /**
     * Section id to open first. A value above zero overrides the today-based page choice in
     * buildContentLayout.
     */
    private int initialSection = 0;
    /**
     * Item whose list row onResume refreshes and whose status and bookmark key it reloads.
     */
    Module lastClickedItem = null;

    /**
     * Wired to the clear icon and clear text on the search banner.
     */
    private View.OnClickListener clearClickListener = new ClearSelectionClickListener(this);

    /**
     * Wired to the clear button in the filter page header.
     */
    private View.OnClickListener resetClickListener = new ResetSelectionClickListener(this);

    /**
     * Invoked by isAvailable with a null view when the filter panel is open.
     */
    View.OnClickListener backClickListener = new SlideOutClickListener(this);

    /**
     * Wired to the filter entry in the schedule header.
     */
    private View.OnClickListener filterClickListener = new SlideInClickListener(this);

    /**
     * Wired to the search button at the bottom of the filter page.
     */
    private View.OnClickListener searchClickListener = new FilterClickListener(this);

    /**
     * Claims the touch only when there are at least two pages and the point lies in a rectangle
     * built from the pager's on-screen position. With a single page it returns false, and
     * getAdapter assumes buildContentLayout has already set the adapter.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        if (pager != null) {
            if (pager.getAdapter().getCount() < 2)
                return false;

            int[] pos = new int[2];
            pager.getLocationOnScreen(pos);
            RectF pagerRect = new RectF(pos[0], pos[1], pos[0] + pager.getRight(), pager.getBottom());
            return pagerRect.contains(event.getX(), event.getY());
        }
        return false;
    }

    /**
     * Only stores the section id. It affects the opening page only if it is called before
     * buildContentLayout runs its page selection loop.
     */
    public void handleAction(int categoryId) {
        initialSection = categoryId;

    }

    @Override
    protected View buildContent(LayoutInflater inflater) {
        return super.buildContent(inflater);
    }

    /**
     * Sets textProvider and the colours, inflates the header with its filter entry and the search
     * banner, and inflates the filter page hidden (GONE). Only the subheader is added to
     * contentLayout here; the filter page is added at the end of buildContentLayout.
     */
    @Override
    protected void addDefaultSubheader() {
        textProvider = AppConfig.getInstance(getContext());

        accentColor = textProvider.getColor(11);

        iconColor = Color.parseColor("#979797");

        headerBackground = textProvider.getColor(8);
        headerTextColor = textProvider.getColor(9);

        View view;

        view = getActivity().getLayoutInflater().inflate(R.layout.schedule_header, null);

        subheaderLayout = (LinearLayout) view.findViewById(R.id.schedule_header);
        subheaderLayout.setBackgroundColor(headerBackground);

        headerTitle = (TextView) subheaderLayout.findViewById(R.id.schedule_header_title);
        headerTitle.setTextColor(headerTextColor);
        headerTitle.setText(textProvider.getStringValue(getTemplateId(), getModuleId(), 1));

        filterView = (LinearLayout) subheaderLayout.findViewById(R.id.schedule_filter_view);
        ((TextView) filterView.findViewById(R.id.schedule_filter_view_text)).setTextColor(headerTextColor);
        ((TextView) filterView.findViewById(R.id.schedule_filter_view_text)).setText(textProvider.getAppString(128));
        filterView.setOnClickListener(filterClickListener);

        ((ImageView) filterView.findViewById(R.id.schedule_filter_view_icon)).setImageBitmap(ImageLoader.loadTintedResource(getContext(), R.drawable.icon_filter_v2, headerTextColor));

        searchBanner = (RelativeLayout) view.findViewById(R.id.schedule_filter_banner);

        searchBanner.findViewById(R.id.schedule_filter_banner_clear_icon).setOnClickListener(clearClickListener);
        TextView clearText = searchBanner.findViewById(R.id.schedule_filter_banner_clear_text);
        clearText.setText(textProvider.getAppString(AppLog.clearText));
        clearText.setOnClickListener(clearClickListener);

        filterPage = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.schedule_filter_page, null);
        filterScrollView = (ScrollView) filterPage.findViewById(R.id.schedule_filter_page_scrollview);
        filterPage.setVisibility(View.GONE);
        ((TextView) filterPage.findViewById(R.id.schedule_filter_page_header_text)).setText(textProvider.getAppString(128));
        filterPage.findViewById(R.id.schedule_filter_page_clear).setOnClickListener(resetClickListener);
        filterPage.findViewById(R.id.schedule_filter_page_search_button).setOnClickListener(searchClickListener);

        ((TextView) searchBanner.findViewById(R.id.schedule_filter_banner_title)).setText(textProvider.getAppString(AppLog.filterBannerTitle));

        // leave room for the status bar when it is drawn over the layout
        if (AppUtils.isKitKatOrLater()) {
            // The header gets 10dp above the status bar height, while the filter page header gets
            // the status bar height on top and 16dp below.
            int padding = AppUtils.dpToPx(10, getActivity());
            subheaderLayout.setPadding(0, padding + AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            ((RelativeLayout) filterPage.findViewById(R.id.schedule_filter_page_header)).setPadding(0, AppUtils.getStatusBarHeight(getActivity()), 0, AppUtils.dpToPx(16, getContext()));
        }

        filterPage.findViewById(R.id.schedule_filter_page_header).setBackgroundColor(headerBackground);
        filterPage.findViewById(R.id.schedule_filter_page_search_button).setBackgroundColor(accentColor);
        ((TextView) filterPage.findViewById(R.id.schedule_filter_page_header_text)).setTextColor(headerTextColor);

        TextView searchButtonText = (TextView) filterPage.findViewById(R.id.schedule_filter_page_search_button_text);
        searchButtonText.setTextColor(Color.WHITE);
        searchButtonText.setText(textProvider.getAppString(AppLog.searchButtonText));

        TextView clearPageText = (TextView) filterPage.findViewById(R.id.schedule_filter_page_clear_text);
        clearPageText.setTextColor(headerTextColor);
        clearPageText.setText(textProvider.getAppString(AppLog.clearText));

        ((ImageView) filterPage.findViewById(R.id.schedule_filter_page_clear_icon)).setImageBitmap(ImageLoader.loadTintedResource(getContext(), R.drawable.remove, headerTextColor));

        contentLayout.addView(subheaderLayout);
        // Recorded so that views added later can be placed below this header.
        lastHeaderId = subheaderLayout.getId();

    }

    /**
     * While the filter panel is open, closes it and returns true to report that the request was
     * handled. Otherwise it returns false and changes nothing.
     */
    @Override
    public boolean isAvailable() {
        if (filterActive) {
            backClickListener.onClick(null);
            return true;
        }
        return false;

    }

    @Override
    public void buildContentLayout(RelativeLayout contentView) {
        // Start time for the elapsed milliseconds logged at the end of the method.
        long t = System.currentTimeMillis();
        // Loads the expanded states and starts their background load before any filtering reads
        // expandedStates.
        reset();
        enabledIds = ModuleStateStore.getEnabledModuleIds(getContext(), 22);
        parentChildMap = AppConfig.loadMultilinks(getContext(), 22);

        // Seeds bookmarkKeys with one "templateId,moduleId" key per module that ScheduleLoader
        // returns.
        for (Module m : ScheduleLoader.loadSortedModules(getContext(), 22))
            bookmarkKeys.add(String.format(Locale.ENGLISH, "%s,%s", m.getTemplateId(), m.getModuleId()));

        bookmarksEnabled = textProvider.isOptionEnabled(2);
        preRegisterEnabled = textProvider.isOptionEnabled(5506);
        // The attended and pre-register options are also gated by hasProjectKey when the flag
        // cells are built in addBookmarkFilters.
        attendedEnabled = CellStateFactory.isTrackable(getActivity(), 22);


        // Config errors such as a missing link or a non-numeric string are logged and leave the
        // defaults in place.
        try {
            defaultPageId = textProvider.getModuleLinkValue(this, 506);
            pageCount2 = Integer.parseInt(textProvider.getStringValue(506, pageCount2, 3));
        } catch (Exception ex) {
            AppLog.logMessage(ex.getMessage());
        }

        // Each stored string is used as an index into its enum. A non-number or out-of-range value
        // throws and is logged, and only the assignments before the failing one take effect. For
        // example, if value 4 is "9" and ExpandMode has fewer constants, sortType is set, while
        // expandState and displayMode keep their defaults.
        try {
            sortType = DisplayMode.values()[Integer.parseInt(textProvider.getModuleStringValue(this, 3))];
            expandState = ExpandMode.values()[Integer.parseInt(textProvider.getModuleStringValue(this, 4))];
            displayMode = SortOrder.values()[Integer.parseInt(textProvider.getModuleStringValue(this, 6))];
        } catch (Exception ex) {
            AppLog.logMessage(ex.getMessage());
        }

        hasChanges = textProvider.isModuleFlagSet(this, 5);
        showEmpty = textProvider.isModuleFlagSet(this, 8);
        showCounts = textProvider.isModuleFlagSet(this, 9);
        showTimes = textProvider.isModuleFlagSet(this, 10);
        showDates = textProvider.isModuleFlagSet(this, 11);

        headerText = textProvider.getImageUrl(getTemplateId(), getModuleId(), 2);
        subHeaderText = textProvider.getImageUrl(getTemplateId(), getModuleId(), 3);

        try {
            // withHash adds the leading # so that Color.parseColor accepts the stored value; a
            // value it still cannot parse leaves headerColor unchanged.
            headerColor = Color.parseColor(Formatting.withHash(textProvider.getStringValue(getTemplateId(), getModuleId(), 7)));
        } catch (Exception ex) {
            //invalid colour, keep the current one
        }

        // Category ids taken from saved links with template 505. They later decide which
        // prioritized items stay and which join filterKeys.
        ArrayList<Integer> categoryFilters = new ArrayList<>();

        ArrayList<ProfileModuleLink> savedLinks = ProfileModuleLink.loadFromPreferences(getContext());

        if (savedLinks.size() > 0) {

            for (ProfileModuleLink link : savedLinks) {

                String trimmedKey = String.format(Locale.ENGLISH, "%s,%s", link.templateId, link.moduleId);

                // Template 22 links become pre-register keys directly, and template 505 links are
                // collected as categories. Duplicates are skipped in both cases.
                if (link.templateId == 22) {
                    if (!filterKeys.contains(trimmedKey))
                        filterKeys.add(trimmedKey);
                } else if (link.templateId == 505) {
                    int categoryId = link.moduleId;
                    if (!categoryFilters.contains(categoryId))
                        categoryFilters.add(categoryId);
                }
            }
        }

        // Create the ViewPager indicator and set its colours
        TabPageIndicator tabIndicator = new TabPageIndicator(getActivity());

        tabIndicator.setTextPaintColor(textProvider.getColor(9));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabIndicator.setBackgroundColor(textProvider.getColor(8));

        tabIndicator.setLayoutParams(params);

        // The left padding moves from the subheader to each existing child so that the tab
        // indicator added next spans the full width while the text stays indented.
        int subheaderPadding = subheaderLayout.getPaddingLeft();

        subheaderLayout.setPadding(0, subheaderLayout.getPaddingTop(), 0, 0);

        for (int i = 0; i < subheaderLayout.getChildCount(); i++)
            subheaderLayout.getChildAt(i).setPadding(subheaderPadding, 0, subheaderPadding, 0);

        subheaderLayout.addView(tabIndicator);

        // Set up the sections/filters
        sectionList = new ArrayList<>();

        // Section modules of cell type 21 under this module. Each one becomes a page.
        sections = ModuleQueries.getVisibleChildModules(getActivity(), 20, moduleId, 21);

        selectedIds = new ArrayList<>();

        // Items with flag 256 are prioritized. They are kept only if their id is among the allowed
        // template 22 ids or their category was saved.
        ArrayList<Module> prioritizedItems = ModuleQueries.getModulesByFlags(getActivity(), 22, 256);
        HashSet<Integer> allowedIds = AppConfig.getInstance(getActivity()).getModuleIdsByType(22);

        HashSet<Integer> prioritizedIds = new HashSet<>();

        for (Module module : prioritizedItems)
            prioritizedIds.add(module.getModuleId());

        for (int i = 0; i < sections.size(); i++) {
            Module sectionModule = sections.get(i);
            int sectionId = sections.get(i).getModuleId();
            // The section's children are either template 23 groups or schedule items placed
            // directly in the section.
            sectionModule.subModules = ModuleQueries.getChildModulesByParent(getActivity(), 21, sectionId);

            // A fresh module with the same ids is built so that sectionList holds only kept items
            // and the queried section keeps its full child list.
            Module contentModule = new Module(sectionModule.getModuleId(), sectionModule.getTemplateId());
            contentModule.subModules = new ArrayList<>();
            sectionList.add(contentModule);



            for (int j = 0; j < sectionModule.subModules.size(); j++) {
                int templateId = sectionModule.subModules.get(j).getTemplateId();

                // A template 23 group first gets its visible template 22 children loaded, then is
                // copied with only the children that pass the prioritized check.
                if (templateId == 23){
                    loadChildren(sectionModule.subModules.get(j), 22);


                    Module subModule = new Module(sectionModule.subModules.get(j).getModuleId(), sectionModule.subModules.get(j).getTemplateId());
                    subModule.subModules = new ArrayList<>();

                    // cycle through each schedule item, fill out the label maps and add visible items to filtered list
                    for (int k = 0; k < sectionModule.subModules.get(j).subModules.size(); k++) {

                        Module scheduleModule = sectionModule.subModules.get(j).subModules.get(k);

                        // A prioritized item whose category is a saved one is also added to
                        // filterKeys, so the pre-register flag matches it.
                        if (prioritizedIds.contains(scheduleModule.getModuleId())) {
                            int categoryId = textProvider.getModuleLinkValue(scheduleModule, 505);
                            if (categoryId != 0 && categoryFilters.contains(categoryId)) {
                                String key = String.format(Locale.ENGLISH, "%s,%s", scheduleModule.getTemplateId(), scheduleModule.getModuleId());
                                if (!filterKeys.contains(key))
                                    filterKeys.add(key);
                            }
                            if (!allowedIds.contains(scheduleModule.getModuleId()) && !categoryFilters.contains(categoryId))
                                continue;
                        }

                        // Each kept item records its id for addDateLabels and adds its check, page
                        // and category labels to the filter panel maps.
                        selectedIds.add(scheduleModule.getModuleId());

                        putLabel(scheduleModule, 97, checkLabels);
                        putLabel(scheduleModule, 506, pageLabels);
                        putLabel(scheduleModule, 505, categoryLabels);

                        subModule.subModules.add(scheduleModule);

                    }
                    // Empty groups are dropped, so the pager never shows a group with no items.
                    if (subModule.subModules.size() > 0)
                        contentModule.subModules.add(subModule);

                } else {
                    Module scheduleModule = sectionModule.subModules.get(j);


                    if (prioritizedIds.contains(scheduleModule.getModuleId())) {
                        int categoryId = textProvider.getModuleLinkValue(scheduleModule, 505);
                        if (categoryId != 0 && categoryFilters.contains(categoryId)) {
                            String key = String.format(Locale.ENGLISH, "%s,%s", scheduleModule.getTemplateId(), scheduleModule.getModuleId());
                            if (!filterKeys.contains(key))
                                filterKeys.add(key);
                        }
                        if (!allowedIds.contains(scheduleModule.getModuleId()) && !categoryFilters.contains(categoryId))
                            continue;
                    }

                    selectedIds.add(scheduleModule.getModuleId());

                    putLabel(scheduleModule, 97, checkLabels);
                    putLabel(scheduleModule, 506, pageLabels);
                    putLabel(scheduleModule, 505, categoryLabels);

                    contentModule.subModules.add(scheduleModule);
                }
            }
        }

        // This has to run after the loop, because addDateLabels only labels dates linked from ids
        // in selectedIds.
        addDateLabels(dateLabels);

        // The initial filtered view is a new list holding the same section objects as sectionList,
        // with nothing hidden.
        filteredSections = new ArrayList<>(sectionList);

        pager = new ViewPager(getContext());
        // The adapter is created with the section count, so the pages follow sectionList order.
        pagerAdapter = new SchedulePagerAdapter(this, getContext(), sectionList.size());

        // Set the ViewPager adapter into the ViewPager
        pager.setAdapter(pagerAdapter);

        // This params object is the same instance already set on the tab indicator. It gets the
        // BELOW rule, and the ABOVE rule when a banner exists, and is then given to the pager as
        // well.
        params.addRule(RelativeLayout.BELOW, subheaderLayout.getId());
        if (layoutInfo.hasBanner && bannerViewId != 0)
            params.addRule(RelativeLayout.ABOVE, bannerViewId);
        pager.setLayoutParams(params);

        contentView.addView(pager);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);

        // Today's date in yyyy-MM-dd form, compared with each section's value 2 to choose the
        // opening page.
        String today = dateFormat.format(new Date());

        try {
            tabIndicator.setViewPager(pager);
            tabIndicator.setOnPageChangeListener(this);
        } catch (Exception ex) {
            AppLog.logMessage(ex.getMessage());

        }

        // Selects the first section whose id equals initialSection, or, when initialSection is 0,
        // the first section dated today. If nothing matches, the pager stays on page 0.
        for (Module section : sectionList) {

            if (initialSection > 0) {
                if (section.getModuleId() == initialSection) {
                    pager.setCurrentItem(sectionList.indexOf(section));
                    break;
                }
            }
            else {
                if (textProvider.getModuleStringValue(section, 2).equalsIgnoreCase(today)) {
                    pager.setCurrentItem(sectionList.indexOf(section));
                    break;
                }
            }
        }

        // With no sections there is nothing to filter, so the entry is hidden and its listener
        // removed.
        if (sectionList.size() == 0) {
            filterView.setVisibility(View.INVISIBLE);
            filterView.setOnClickListener(null);
        }

        contentLayout.addView(filterPage);


        // The date-picker button is only added when the module's value 12 is the string "1".
        if (textProvider.getStringValue(20, getModuleId(), 12).equals("1")) {

            floatingButton = new FloatingActionButton(getContext());
            contentView.addView(floatingButton);

            RelativeLayout.LayoutParams floatingbuttonLayoutParams = (RelativeLayout.LayoutParams) floatingButton.getLayoutParams();
            floatingbuttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            floatingbuttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

            floatingbuttonLayoutParams.bottomMargin = AppUtils.dpToPx(16, getActivity());
            floatingbuttonLayoutParams.rightMargin = AppUtils.dpToPx(16, getActivity());

            floatingButton.setLayoutParams(floatingbuttonLayoutParams);
            // ScheduleDatePickerClickListener receives the same yyyy-MM-dd format used for section
            // dates.
            floatingButton.setOnClickListener(new ScheduleDatePickerClickListener(this, dateFormat));


            // mutate gives this drawable its own state, so the white tint is not shared with other
            // users of the resource.
            Drawable icon = getResources().getDrawable(R.drawable.ic_date_range_black_24dp).mutate();
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            floatingButton.setImageDrawable(icon);
            floatingButton.setContentDescription(getString(R.string.choose_date));
            floatingButton.setColorNormal(headerBackground);
            floatingButton.setColorPressed(headerBackground);
            floatingButton.setColorFilter(headerBackground, PorterDuff.Mode.SRC_IN);



        }

        long t2 = System.currentTimeMillis();

        AppLog.logMessage(String.valueOf(t2 - t));

    }

    /**
     * Refreshes only the row for lastClickedItem in the current page's list, found through the tag
     * "expandList" plus the page index.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pager != null) {
            ExpandableListView listView = (ExpandableListView) pager.findViewWithTag("expandList" + pager.getCurrentItem());

            if (listView != null) {
                int pos1 = listView.getFirstVisiblePosition();
                int pos2 = listView.getLastVisiblePosition();

                // We use the getChildAt method below, and this method uses positions relative
                // to the current visible area (which starts at position 0), so we need
                // to do some tricky maths :)

                for (int i = pos1; i <= pos2; ++i) {

                    if (lastClickedItem == listView.getItemAtPosition(i) && lastClickedItem != null) {
                        // getChildAt counts from the first visible row, so position i maps to
                        // child i - pos1. For example, with pos1 = 5 and i = 7 it reads child 2.
                        View view = listView.getChildAt(i - pos1);
                        listView.getAdapter().getView(i, view, listView);

                        expandedStates.remove(lastClickedItem.getModuleId());
                        // Reloads the item's status so that visited and expanded state changes
                        // made elsewhere show up after returning.
                        expandedStates.put(lastClickedItem.getModuleId(), CellStateFactory.loadStatus(getContext(), lastClickedItem));

                        // "%d,%d" gives the same text as the "%s,%s" keys built in
                        // buildContentLayout for int ids, for example "22,345", so the lookups
                        // match.
                        String key = String.format(Locale.ENGLISH, "%d,%d", lastClickedItem.getTemplateId(), lastClickedItem.getModuleId());
                        // Keeps bookmarkKeys in step with the stored enabled state, adding or
                        // removing this item's key only when needed.
                        if (ModuleStateStore.isEnabled(getContext(), lastClickedItem)) {

                            if (!bookmarkKeys.contains(key))
                                bookmarkKeys.add(key);
                        }
                        else {
                            if (bookmarkKeys.contains(key))
                                bookmarkKeys.remove(key);
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();

    }


    /**
     * Loads the per-item states for template 22. An ItemDataLoadTask is started with them only
     * when the load returns a map.
     */
    private void reset() {

        expandedStates = CellStateFactory.loadStates(getContext(), 22);

        if (expandedStates != null) {
            ItemDataLoadTask itemDataLoadTask = new ItemDataLoadTask(this, getContext(), expandedStates, 22);
            itemDataLoadTask.execute();
        }
    }

    /**
     * The panel views are created only on the first call, detected by the scroll view having no
     * child. Every call then re-checks the boxes whose tags are in checkedIds.
     */
    final void buildFilterPanel() {
        // the filter view is only built once

        if (filterScrollView.getChildCount() == 0) {

            LinearLayout scrollInnerLayout = new LinearLayout(getContext());
            scrollInnerLayout.setOrientation(LinearLayout.VERTICAL);
            int actionBarBackground = getContext().getResources().getColor(R.color.actionBarBackground);
            scrollInnerLayout.setBackgroundColor(actionBarBackground);
            scrollInnerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            filterScrollView.addView(scrollInnerLayout);

            TextView searchLabel = new TextView(getContext());
            LinearLayout.LayoutParams tapViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tapViewLayoutParams.leftMargin = AppUtils.dpToPx(16, getContext());
            tapViewLayoutParams.topMargin = AppUtils.dpToPx(16, getContext());
            searchLabel.setLayoutParams(tapViewLayoutParams);
            searchLabel.setTextSize(20);
            searchLabel.setText("Search");
            scrollInnerLayout.addView(searchLabel);


            LinearLayout cardView = CardLayoutFactory.createCard(getContext(), scrollInnerLayout);

            LinearLayout searchLayout = new LinearLayout(getContext());
            searchLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams searchLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            searchLayoutParams.setMargins(AppUtils.dpToPx(16, getContext()), AppUtils.dpToPx(8, getContext()), AppUtils.dpToPx(16, getContext()), AppUtils.dpToPx(8, getContext()));
            searchLayout.setLayoutParams(searchLayoutParams);

            ImageView lens = new ImageView(getContext());
            LinearLayout.LayoutParams lensLayoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(24, getContext()), AppUtils.dpToPx(24, getContext()));
            lensLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            lens.setLayoutParams(lensLayoutParams);
            lens.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_search_light));
            lens.setImageBitmap(ImageLoader.loadTintedResource(getContext(), R.drawable.icon_search_light, iconColor));

            searchEdit = new EditText(getContext());
            searchEdit.setMaxLines(1);
            searchEdit.setSingleLine();
            LinearLayout.LayoutParams searchEditParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            searchEditParams.leftMargin = AppUtils.dpToPx(16, getContext());
            searchEdit.setLayoutParams(searchEditParams);

            searchLayout.addView(lens);
            searchLayout.addView(searchEdit);

            cardView.addView(searchLayout);

            // The flag grid sits directly under the search card and comes before the four checkbox
            // sections.
            addBookmarkFilters(scrollInnerLayout);

            addCheckboxSection(textProvider.getAppString(AppLog.checkFilterTitle), checkLabels, checkIds, scrollInnerLayout, 0);


            // Checkbox tags run on across sections. With 3 check labels and 2 page labels, the
            // page tags are 3 and 4 and the category tags start at 5. An empty section adds
            // nothing to the offset.
            int pageIndex = 0 + checkLabels.size();
            addCheckboxSection(textProvider.getAppString(AppLog.pageFilterTitle), pageLabels, pageIds, scrollInnerLayout, pageIndex);

            int categoryIndex = pageIndex + pageLabels.size();
            addCheckboxSection(textProvider.getAppString(AppLog.categoryFilterTitle), categoryLabels, categoryIds, scrollInnerLayout, categoryIndex);

            int dateIndex = categoryIndex + categoryLabels.size();
            addCheckboxSection(textProvider.getAppString(AppLog.dateFilterTitle), dateLabels, dateIds, scrollInnerLayout, dateIndex);

            RelativeLayout view = new RelativeLayout(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            scrollInnerLayout.addView(view);
        }

        // Tags stored in checkedIds that have no checkbox are skipped.
        for (Integer id : checkedIds)
            if (checkBoxes.containsKey(id))
                checkBoxes.get(id).setChecked(true);
    }

    /**
     * Adds a titled card of checkboxes, one per label, sorted by PageComparator. Nothing is added
     * when the map is empty. Tags start at index and go up by one per row.
     */
    private void addCheckboxSection(String label, HashMap<Integer, String> checkData, ArrayList<Integer> sourceArray, LinearLayout scrollLayout, int index) {
        int count = checkData.keySet().size();
        if (count == 0)
            return;


        ArrayList<Pair> checkLabelPairs = new ArrayList<>();
        for (Integer key : checkData.keySet())
            checkLabelPairs.add(new Pair(checkData.get(key), key));

        Collections.sort(checkLabelPairs, new PageComparator(this));

        TextView textView = new TextView(getContext());
        textView.setText(label);
        textView.setTextSize(20);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AppUtils.dpToPx(16, getContext());
        params.topMargin = AppUtils.dpToPx(16, getContext());
        textView.setLayoutParams(params);
        scrollLayout.addView(textView);

        LinearLayout cardView = CardLayoutFactory.createCard(getContext(), scrollLayout);
        int i = 0;


        for (Pair pair : checkLabelPairs) {
            LinearLayout rowLayout = new LinearLayout(getContext());

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The first row gets top spacing and the last row bottom spacing. A single row gets
            // both because i is 0 and count - 1 is 0.
            if (i == 0)
                rowParams.topMargin = AppUtils.dpToPx(8, getContext());

            if (i == count - 1)
                rowParams.bottomMargin = AppUtils.dpToPx(8, getContext());

            rowLayout.setLayoutParams(rowParams);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);


            CheckBox checkBox = new CheckBox(getContext());
            LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            checkParams.leftMargin = AppUtils.dpToPx(8, getContext());
            checkBox.setLayoutParams(checkParams);

            checkBox.setTag(index++);

            checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, sourceArray, pair, checkBox));
            rowLayout.addView(checkBox);
            // The tag is used as the key, which is how buildFilterPanel finds boxes from the
            // indices in checkedIds.
            checkBoxes.put((int) checkBox.getTag(), checkBox);
            TextView checkBoxText = new TextView(getContext());
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            checkBoxText.setLayoutParams(textParams);
            checkBoxText.setText((CharSequence) pair.getLeft());

            // The label gets a CheckBoxToggleListener bound to the same box.
            checkBoxText.setOnClickListener(new CheckBoxToggleListener(this, checkBox));
            rowLayout.addView(checkBoxText);
            cardView.addView(rowLayout);
            i++;
        }

    }

    /**
     * Builds a grid of flag cells from the enabled options. The attended and pre-register cells
     * also need hasProjectKey, and no title or card is added when no cell applies.
     */
    private void addBookmarkFilters(LinearLayout scrollLayout) {

        if (bookmarksEnabled)
            filterItems.add(new BookmarkCell(this, textProvider.getAppString(12), R.drawable.icon_bookmark, bookmarkFlag));
        if (attendedEnabled && textProvider.hasProjectKey())
            filterItems.add(new BookmarkCell(this, textProvider.getAppString(64), R.drawable.icon_attended, attendedFlag));
        if (preRegisterEnabled && textProvider.hasProjectKey())
            filterItems.add(new BookmarkCell(this, textProvider.getAppString(127), R.drawable.icon_pre_register, preRegisterFlag));

        if (filterItems.size() == 0)
            return;

        TextView logText = new TextView(getContext());
        logText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.subheaderTextTitle));
        logText.setText(textProvider.getAppString(AppLog.bookmarkFilterTitle));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AppUtils.dpToPx(16, getContext());
        params.topMargin = AppUtils.dpToPx(16, getContext());
        logText.setLayoutParams(params);

        scrollLayout.addView(logText);
        LinearLayout cardView = CardLayoutFactory.createCard(getContext(), scrollLayout);

        int tmp = 3;

        // m is the number of blank cells left in the last row with 3 columns, and p below is the
        // same count with 4 columns. With 2 items, m = 1 and p = 2, so 3 columns are used.
        int m = filterItems.size() % 3 == 0 ? 0 : tmp - filterItems.size() % tmp;

        int n = 4;

        int p = filterItems.size() % n == 0 ? 0 : n - filterItems.size() % n;

        // use 4 columns unless that leaves more empty cells than 3 columns
        int colCount = p <= m ? n : tmp;

        // Number of rows, not cells. 2 items in 3 columns give ceil(2/3) = 1 row.
        int cellCount = (int) Math.ceil((double) filterItems.size() / colCount);


        for (int i = 0; i < cellCount; i++) {

            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setBackgroundColor(Color.WHITE);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            rowLayout.setLayoutParams(layoutParams);
            rowLayout.setWeightSum(colCount);

            for (int j = 0; j < colCount; j++) {
                int cellId = i * colCount + j;

                // Positions past the last item get an empty weighted view, so the real cells keep
                // the same width as in a full row.
                if (cellId >= filterItems.size()) {

                    RelativeLayout filterView = new RelativeLayout(getContext());
                    LinearLayout.LayoutParams filterLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    filterLayoutParams.weight = 1;
                    filterLayoutParams.leftMargin = AppUtils.dpToPx(8, getContext());
                    filterLayoutParams.rightMargin = AppUtils.dpToPx(8, getContext());
                    filterLayoutParams.topMargin = AppUtils.dpToPx(8, getContext());
                    filterView.setLayoutParams(filterLayoutParams);
                    rowLayout.addView(filterView);
                } else {
                    BookmarkCell cell = filterItems.get(cellId);
                    View view = cell.createView();
                    rowLayout.addView(view);
                }
            }
            cardView.addView(rowLayout);
        }
    }

    /**
     * Replaces the module's children with its visible children of the given cell type.
     */
    private void loadChildren(Module archetype, int cellType) {

        archetype.subModules = ModuleQueries.getVisibleChildModules(getActivity(), archetype.getTemplateId(), archetype.getModuleId(), cellType);


    }

    /**
     * Records a label for the module's link of this filter type. A link value of 0 means no link
     * and is skipped, and the first label stored for an id is kept.
     */
    private void putLabel(Module module, int filterTypeId, HashMap<Integer, String> labels) {
        int id = textProvider.getModuleLinkValue(module, filterTypeId);

        if (id != 0 && !labels.containsKey(id))
            labels.put(id, textProvider.getStringValue(filterTypeId, id, 1));
    }

    /**
     * Adds a label for each date id linked from a kept schedule item. Before the first such label
     * it puts key 0 with the "unassigned" text, so that entry comes first in the map. Date ids
     * already in the map are not looked up again.
     */
    private void addDateLabels(LinkedHashMap<Integer, String> labels) {

        boolean header = false;
        for (Map.Entry<Integer, ArrayList<Integer>> entry : parentChildMap.entrySet())
            for (int i = 0; i < entry.getValue().size(); i++)
                if (!labels.containsKey(entry.getValue().get(i))) {
                    if (selectedIds.contains(entry.getKey())) {

                        if (!header) {
                            labels.put(0, textProvider.getAppString(AppLog.unassignedDateLabel));
                            header = true;
                        }

                        // The label is value 1 of the date module, read under template 5.
                        labels.put(entry.getValue().get(i), textProvider.getStringValue(5, entry.getValue().get(i), 1));
                    }
                }
    }

    /**
     * Moves the pager to the first section whose value 2 falls on the chosen day. month is
     * compared directly with Calendar.MONTH, which counts from zero. Dates that fail to parse are
     * skipped without a message, and when nothing matches the page stays the same.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {

        AppConfig textProvider = AppConfig.getInstance(getContext());

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        for (Module section : sections) {
            String date = textProvider.getModuleStringValue(section, 2);
            try {
                Date time = dateFormat.parse(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);

                if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.DAY_OF_MONTH) == day) {
                    // An index in sections equals the pager index because sectionList was built in
                    // the same order.
                    pager.setCurrentItem(sections.indexOf(section));
                    break;
                }

            } catch (Exception ex) {
            }
        }

    }


    /**
     * Stores the template and module id before openModule runs, so that the build steps can use
     * them.
     */
    public void bind(final PageTemplate pageTemplate, int moduleId) {
        this.layoutInfo = pageTemplate;
        this.moduleId = moduleId;

        openModule(pageTemplate.templateId, moduleId);
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Runs only while the banner has height. It animates an int from 50dp down to 0 over 400 ms
     * and hands each value to ExpandHeightListener.
     */
    final void expandBanner() {

        if (searchBanner.getHeight() <= 0)
            return;

        ValueAnimator animator = ValueAnimator.ofInt(AppUtils.dpToPx(50, getContext()), 0);
        animator.setDuration(400);

        animator.addUpdateListener(new ExpandHeightListener(this));
        animator.start();
    }

    /**
     * The reverse of expandBanner. It runs only when the banner has no height and animates from 0
     * up to 50dp.
     */
    final void collapseBanner() {

        if (searchBanner.getHeight() > 0)
            return;

        ValueAnimator animator = ValueAnimator.ofInt(0, AppUtils.dpToPx(50, getContext()));
        animator.setDuration(400);

        animator.addUpdateListener(new CollapseHeightListener(this));
        animator.start();

    }

    /**
     * queryStr must not be null, because it is lower-cased before use. Every section keeps an
     * entry, even an empty one, so the page count and order stay the same. Direct items are kept
     * by reference, while items inside groups are copied as new modules that carry only their ids.
     */
    void filterSections(ArrayList<Integer> categorySet, ArrayList<Integer> dateSet, ArrayList<Integer> pageSet, ArrayList<Integer> checkSet, String queryStr) {

        queryStr = queryStr.toLowerCase();

        filteredSections = new ArrayList<>();

        for (int i = 0; i < sectionList.size(); i++) {
            Module contentModule = new Module(sectionList.get(i).getModuleId(), sectionList.get(i).getTemplateId());
            contentModule.subModules = new ArrayList<>();
            filteredSections.add(contentModule);

        }

        for (int i = 0; i < sectionList.size(); i++) {

            for (int j = 0; j < sectionList.get(i).subModules.size(); j++) {
                if (sectionList.get(i).subModules.get(j).getTemplateId() == 22) {
                    Module scheduleItem = sectionList.get(i).subModules.get(j);

                    if (matchesFilter(scheduleItem, categorySet, dateSet, pageSet, checkSet, queryStr))
                        filteredSections.get(i).subModules.add(scheduleItem);
                }
                else if(sectionList.get(i).subModules.get(j).getTemplateId() == 23) {
                    Module subModule2 = new Module(sectionList.get(i).subModules.get(j).getModuleId(), sectionList.get(i).subModules.get(j).getTemplateId());
                    subModule2.subModules = new ArrayList<>();

                    // cycle through each schedule item and add visible items to filtered list
                    for (int k = 0; k < sectionList.get(i).subModules.get(j).subModules.size(); k++) {

                        Module scheduleItem = sectionList.get(i).subModules.get(j).subModules.get(k);

                        if (matchesFilter(scheduleItem, categorySet, dateSet, pageSet, checkSet, queryStr))
                            subModule2.subModules.add(new Module(scheduleItem.getModuleId(), scheduleItem.getTemplateId()));

                    }

                    // A group is added only if at least one of its items matched.
                    if (subModule2.subModules.size() > 0)
                        filteredSections.get(i).subModules.add(subModule2);
                }
            }

        }
        // The adapter reads filteredSections, so it is notified only after the new list is
        // complete.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * An item passes only if it passes every filter type, and it passes one type if its link
     * matches any selected id of that type. A null or empty set turns its type off. For example,
     * with categorySet [7], an item in category 7, the other sets empty, no query and filterFlags
     * 0, the result is true.
     */
    private boolean matchesFilter(Module scheduleItem, ArrayList<Integer> categorySet, ArrayList<Integer> dateSet, ArrayList<Integer> pageSet, ArrayList<Integer> checkSet, String queryStr) {

        // Items without their own page link are compared using defaultPageId.
        int page = textProvider.getModuleLinkValue(scheduleItem, 506);
        if (page == 0)
            page = defaultPageId;

        boolean bookmarkFilter, searchFilter, checkFilter, pageFilter, categoryFilter, dateFilter;

        // bookmark filter
        bookmarkFilter = passesFlags(scheduleItem);

        // search filter
        searchFilter = matchesText(scheduleItem, queryStr);

        checkFilter = (checkSet == null || checkSet.size() == 0);
        if (!checkFilter)
            checkFilter = containsId(checkSet, textProvider.getModuleLinkValue(scheduleItem, 97));

        pageFilter = (pageSet == null || pageSet.size() == 0);
        if (!pageFilter)
            pageFilter = containsId(pageSet, page);

        categoryFilter = (categorySet == null || categorySet.size() == 0);
        if (!categoryFilter)
            categoryFilter = containsId(categorySet, textProvider.getModuleLinkValue(scheduleItem, 505));

        dateFilter = (dateSet == null || dateSet.size() == 0);
        if (!dateFilter)
            dateFilter = matchesCategory(scheduleItem.getModuleId(), dateSet);

        return bookmarkFilter && searchFilter && checkFilter && pageFilter && categoryFilter && dateFilter;

    }

    /**
     * With filterFlags at 0 every item passes. Otherwise it is enough for one of the set flags to
     * match. For example, filterFlags 3 passes an item whose key is in filterKeys or in
     * bookmarkKeys.
     */
    private boolean passesFlags(Module scheduleItem) {
        if (filterFlags != 0) {
            if ((filterFlags & preRegisterFlag) == preRegisterFlag && filterKeys.contains(String.format(Locale.ENGLISH, "%d,%d", scheduleItem.getTemplateId(), scheduleItem.getModuleId())))
                return true;
            if ((filterFlags & bookmarkFlag) == bookmarkFlag && bookmarkKeys.contains(String.format(Locale.ENGLISH, "%d,%d", scheduleItem.getTemplateId(), scheduleItem.getModuleId())))
                return true;
            // An attended match needs a loaded state for the item with visited set.
            if ((filterFlags & attendedFlag) == attendedFlag && (expandedStates.containsKey(scheduleItem.getModuleId()) && expandedStates.get(scheduleItem.getModuleId()).visited))
                return true;
        }
        else return true;

        return false;
    }

    /**
     * A case-insensitive substring match on the item's values 1 and 7, with queryStr already
     * lower-cased by filterSections. An empty query matches every item.
     */
    private boolean matchesText(Module scheduleItem, String queryStr) {
        if (queryStr == null || queryStr.length() == 0
                || textProvider.getModuleStringValue(scheduleItem, 1).toLowerCase().contains(queryStr)
                || textProvider.getModuleStringValue(scheduleItem, 7).toLowerCase().contains(queryStr))
            return true;
        else return false;
    }

    /**
     * True when one of the item's linked dates is in the set. An item with no entry in the map
     * passes only if the set holds 0, the "unassigned" entry from addDateLabels. With set [0, 12],
     * an item linked to 12 passes, and so does an item with no links.
     */
    public boolean matchesCategory(int scheduleId, ArrayList<Integer> set) {
        for (int j = 0; j < set.size(); j++) {

            try {
                // For an item without an entry, get returns null and the call throws. The catch
                // moves on to the next id, and the final line handles that case.
                if (parentChildMap.get(scheduleId).contains(set.get(j)))
                    return true;
            } catch (Exception ex) {
                // item has no linked ids, try the next one
            }
        }
        return (!parentChildMap.containsKey(scheduleId) && set.contains(0));
    }

    public boolean containsId(ArrayList<Integer> set, int key) {
        return set.contains(key);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Returning true suppresses the default header; addDefaultSubheader builds this page's own
     * header instead.
     */
    @Override
    protected boolean hasNoHeader() {
        return true;
    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Flips the item's key in bookmarkKeys only. The bookmark flag filter reads that list, and
     * onResume later resets it from the stored state.
     */
    public void toggleBookmark(Module module) {

        String key = String.format(Locale.ENGLISH, "%d,%d", module.getTemplateId(), module.getModuleId());

        if (bookmarkKeys.contains(key))
            bookmarkKeys.remove(key);
        else bookmarkKeys.add(key);

    }
}
