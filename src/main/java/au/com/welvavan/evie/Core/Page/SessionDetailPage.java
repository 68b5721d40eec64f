/*
 * Builds a scrollable detail screen for one schedule module: a coloured header with date, room and
 * speaker rows, a grid of action items, stream tag capsules, content sections and an optional
 * embedded feedback form. addDefaultSubheader resolves colours, spacing and the header views.
 * buildContentLayout then reads the display flags, fills the header, builds the grid and the
 * cards, and refreshes the bookmark icons last. The items list and the bookmarkIcons list are
 * shared across methods; status replies, dialog callbacks and handleAction later change their
 * icons and badges. Once a status-code callback has succeeded, actionCompleted stops any further
 * visited or unvisited marking.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.SubheaderElement;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CardLayoutFactory;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.TagClickListener;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Identifies itself as a module through ModuleIdentity, so it can be passed straight to
 * ModuleStateStore, Module.isAvailable and the appData module lookups.
 */
public class SessionDetailPage extends ScrollablePage implements ModuleIdentity {

    /**
     * Refreshes each grid item's icon whenever the layout is shown again, so state changed while
     * the page was hidden appears without a rebuild.
     */
    @Override
    public void onLayoutShown() {
        super.onLayoutShown();
        for (final PageItem item : this.items) {
            item.updateIcon();
        }
    }

    AppConfig appData;
    LinearLayout feedbackLayout;
    /**
     * Room link read in bindSessionDetails; zero hides the header room row and stops
     * initClickListener from adding the map item.
     */
    int roomId = 0;
    /**
     * Feedback link; zero leaves out the feedback grid item and the embedded feedback card.
     */
    int feedbackId = 0;
    /**
     * Latest unread count stored by setCommentsBadge and pushed to the items in applyStatusUpdate.
     */
    int commentCount = 0;
    ContentBuilder sectionBuilder;
    int darkGreyColor;
    int smallSpacing;
    /**
     * Grid entries in the order createItems adds them; buildItemGrid replaces this list with a new
     * one before filling it.
     */
    ArrayList<PageItem> items = new ArrayList<>();
    /**
     * Visible children of template 24. Whether it is empty decides between the per-section cards
     * and the per-child cards, and it changes how updateBookmarkIcons tints the icons.
     */
    ArrayList<Module> sessionList;
    int accentColor;
    private TextView sessionSubtitleView;

    private boolean showComments = false;
    private int subtleColor;
    private LayoutInflater inflater;
    private View sessionHeaderView;
    private int largeSpacing;
    /**
     * Set to true only by a 200 reply in onTemplateSelected or onModuleSelected; after that,
     * markVisited and markUnvisited do nothing, so the saved state is kept.
     */
    private AtomicBoolean actionCompleted = new AtomicBoolean(false);
    /**
     * Bookmark icons to retint. The grid's bookmark icon is tagged 0 and is added first; icons
     * from child cards are tagged with the child's module id.
     */
    private List<ImageView> bookmarkIcons = new ArrayList<>();
    private int headerColor;

    /**
     * Display switches, all read from appData flags at the start of buildContentLayout before any
     * view uses them.
     */
    private boolean hideSpeaker = false;
    private boolean hideCountCapsule = false;
    private boolean hideStreamItems = false;
    private boolean hideDateSubtitle = false;
    private boolean hideRoom = false;
    private Module currentSession;

    @Override
    protected View buildContent(LayoutInflater inflater) {
        return super.buildContent(inflater);
    }

    /**
     * Stores the colours, spacing and inflater that later builders use. It also creates the header
     * views that bindSessionDetails fills, so it has to have run before buildContentLayout.
     */
    @Override
    protected void addDefaultSubheader() {

        appData = AppConfig.getInstance(getContext());
        accentColor = appData.getColor(11);
        headerColor = appData.getColor(8);
        subtleColor = appData.getColor(9);
        darkGreyColor = getResources().getColor(R.color.schedule_dark_grey);
        largeSpacing = AppUtils.dpToPx(16, getActivity());
        smallSpacing = AppUtils.dpToPx(8, getActivity());

        this.subheaderLayout = new LinearLayout(getActivity());
        RelativeLayout.LayoutParams subheaderLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // width, height
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Anchored below lastHeaderId, so the subheader stacks under whatever header view has that
        // id.
        subheaderLayoutParams.addRule(RelativeLayout.BELOW, this.lastHeaderId);
        this.subheaderLayout.setLayoutParams(subheaderLayoutParams);
        this.subheaderLayout.setOrientation(LinearLayout.VERTICAL);
        // The top padding adds the status bar height to the normal spacing. With 16dp spacing, the
        // text starts 16dp below the status bar rather than under it.
        this.subheaderLayout.setPadding(largeSpacing,
                largeSpacing + AppUtils.getStatusBarHeight(getActivity()),
                largeSpacing,
                largeSpacing);
        this.subheaderLayout.setBackgroundColor(headerColor);
        this.subheaderLayout.setId(R.id.def_subheader);
        //Primary heading
        TextView leftColumnText = new TextView(getActivity());
        LinearLayout.LayoutParams leftColParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        leftColumnText.setLayoutParams(leftColParams);
        leftColumnText.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
        // Title is string slot 1 of this module; the subtitle below is slot 7, which
        // bindSessionDetails hides when empty.
        leftColumnText.setText(AppConfig.getInstance(getActivity()).getStringValue(layoutInfo.templateId, moduleId, 1));
        leftColumnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextTitle));
        this.subheaderLayout.addView(leftColumnText);

        //Layout Subtitle
        sessionSubtitleView = new TextView(getActivity());
        LinearLayout.LayoutParams rightColParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        sessionSubtitleView.setLayoutParams(rightColParams);
        sessionSubtitleView.setTextColor(AppConfig.getInstance(getActivity()).getColor(9));
        sessionSubtitleView.setText(AppConfig.getInstance(getActivity()).getStringValue(layoutInfo.templateId, moduleId, 7));
        sessionSubtitleView.setTypeface(null, Typeface.ITALIC);
        sessionSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.subheaderTextSessionSubtitle));
        this.subheaderLayout.addView(sessionSubtitleView);

        // Kept in a field because addInteractiveButton and the section helpers reuse it. Inflating
        // with a null root means the header's own root layout params are not applied.
        inflater = getActivity().getLayoutInflater();
        sessionHeaderView = inflater.inflate(R.layout.session_header, null);
        sessionHeaderView.setBackgroundColor(headerColor);
        this.subheaderLayout.addView(sessionHeaderView);
        contentLayout.addView(this.subheaderLayout);

    }

    /**
     * The build order matters. The flags must be read before bindSessionDetails and the builders
     * check them. The item grid must come before buildSessionSections so the tag-0 icon leads
     * bookmarkIcons. updateBookmarkIcons runs last, after every icon has been collected.
     */
    @Override
    public void buildContentLayout(RelativeLayout view) {

        // sets page layout view
        super.buildContentLayout(view);
        int backgroundColor = getResources().getColor(R.color.actionBarBackground);
        scrollView.setBackgroundColor(backgroundColor);
        this.contentLayout2.setBackgroundColor(backgroundColor);

        // Loaded first because the section branch below and updateBookmarkIcons both depend on it.
        sessionList = ModuleQueries.getVisibleChildModules(getActivity(), getTemplateId(), getModuleId(), 24);
        if(Module.isAvailable(getActivity(), this)) {

            this.commentsButton = new LinearLayout(getContext());

        }
        if(CellStateFactory.isTrackable(getActivity(), 22)) this.trackingButton = new LinearLayout(getContext());

        // Each switch is a separate flag under appData entry 2/1, keyed by its own number.
        this.hideDateSubtitle = appData.isFlagSet(2, 1, 5500);
        this.hideCountCapsule = appData.isFlagSet(2, 1, 5501);
        this.hideStreamItems = appData.isFlagSet(2, 1, 5502);
        this.hideRoom = appData.isFlagSet(2, 1, 5503);
        this.hideSpeaker = appData.isFlagSet(2, 1, 5504);
        this.showFeedback = appData.isFlagSet(2, 1, 5505);
        this.showDetails = appData.isFlagSet(2, 1, 5004);

        bindSessionDetails();

        //Build section text
        this.sectionBuilder = new ContentBuilder(getContext(), this.contentLayout2);

        buildItemGrid();
        addInteractiveButton();
        buildStreamTags();

        // With children, the five summary sections share one card and each child then gets its own
        // card. Without children, each helper gets null and creates its own card only if it has
        // something to show.
        if(sessionList.size() > 0) {

            //Wrap sections in a single card view
            addSections();
            buildSessionSections();

        } else {

            //Individual sections
            addNotesSection(null);
            addRoomSection(null);
            addSpeakerSection(null);
            addSessionSection(null);
            addAttendeeSection(null);
        }
        addFeedbackSection();
        updateBookmarkIcons();
    }

    /**
     * All five helpers write into one ContentBuilder over a single card, in this fixed order, so
     * their dividers and headings follow one another.
     */
    private void addSections() {
        LinearLayout cardLayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2);
        ContentBuilder sectionBuilder = new ContentBuilder(getContext(), cardLayout);
        addNotesSection(sectionBuilder);
        addRoomSection(sectionBuilder);
        addSpeakerSection(sectionBuilder);
        addSessionSection(sectionBuilder);
        addAttendeeSection(sectionBuilder);
    }

    /**
     * Requests page details in the background. checkInteractiveSession is true only when
     * addInteractiveButton cached a button under key 550. Any exception while building the JSON is
     * swallowed, and then no request is sent.
     */
    @Override
    protected void checkTrackingStatus() {
        try {
            JSONObject postData = AppConfig.createDefaultJson(getActivity());
            postData.put("checkScans", true);
            postData.put("checkComments", true);
            postData.put("checkInteractiveSession", findCachedView(550) != null);
            postData.put("templateId", this.layoutInfo.templateId);
            postData.put("moduleId", this.moduleId);
            // Runs on the shared thread pool executor rather than the serial default, so this
            // request does not wait behind other AsyncTasks.
            new JsonLoadHandler(this, ApiUrls.getPageDetailsUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postData);
        } catch (Exception e) {}
    }

    /**
     * After the base handling, every item gets its icon refreshed and the comment badge set from
     * the values setCommentsBadge last stored.
     */
    @Override
    protected void applyStatusUpdate(JSONObject result) {
        super.applyStatusUpdate(result);
        for (PageItem item : this.items) {
            item.updateIcon();
            item.updateBadge(ItemType.COMMENTS, this.commentCount, this.showComments);
        }
    }

    /**
     * Skipped after a successful action so an automatic visit mark cannot overwrite the state the
     * dialog callback saved.
     */
    @Override
    protected void markVisited() {
        if(!actionCompleted.get()) super.markVisited();
    }

    @Override
    protected void markUnvisited() {
        if(!actionCompleted.get()) super.markUnvisited();
    }

    /**
     * Only records the values; nothing is drawn until applyStatusUpdate passes them to the items.
     */
    @Override
    protected void setCommentsBadge(int unreadCount, boolean showBadge) {
        showComments = showBadge;
        commentCount = unreadCount;
    }

    /**
     * Shows the outcome of an action. A 200 reply marks the page visited, saves the state and
     * refreshes the icons. Status 0 shows one error message and any other code shows another.
     * Every case has only an OK button.
     */
    @Override
    protected void onTemplateSelected(int statusCode) {
        AppConfig appData = AppConfig.getInstance(getContext());
        MaterialAlertDialog dialog = new MaterialAlertDialog(getContext());
        dialog.setOkButton(appData.getAppString(34), new CancelDialogListener(this, dialog));
        if (statusCode == 200) {
            actionCompleted.set(true);
            dialog.setTitle(appData.getAppString(AppLog.code327));
            dialog.setMessage(appData.getAppString(AppLog.code478));
            // The state is saved before the icons are refreshed, so updateIcon sees the new
            // visited value.
            this.trackingState.visited = true;
            this.trackingState.save(getContext());
            for (PageItem item : this.items) {
                item.updateIcon();
            }
        } else if (statusCode == 0) {
            dialog.setTitle(appData.getAppString(301));
            dialog.setMessage(appData.getAppString(AppLog.code303));
        } else {
            dialog.setTitle(appData.getAppString(301));
            dialog.setMessage(appData.getAppString(AppLog.code328));
        }
        dialog.hideCancelButton();
        dialog.show();
    }

    @Override
    public void onModuleSelected(int statusCode) {
        MaterialAlertDialog dialog = new MaterialAlertDialog(getContext());
        dialog.setOkButton(appData.getAppString(34), new CloseDialogListener(this, dialog));
        if (statusCode == 200) {
            actionCompleted.set(true);
            dialog.setTitle(appData.getAppString(AppLog.code327));
            dialog.setMessage(appData.getAppString(AppLog.code477));
            this.trackingState.visited = false;
            this.trackingState.save(getContext());
            for (PageItem item : this.items) {
                item.updateIcon();
            }
        } else if (statusCode == 0) {
            dialog.setTitle(appData.getAppString(301));
            dialog.setMessage(appData.getAppString(AppLog.code303));
        } else {
            dialog.setTitle(appData.getAppString(301));
            dialog.setMessage(appData.getAppString(AppLog.code328));
        }
        dialog.hideCancelButton();
        dialog.show();
    }

    /**
     * Reads option 5507 on each call. When it is true, attendees of linked rooms are merged into
     * the attendee lists and the room sections are left out.
     */
    private boolean reset() {
        AppConfig appData = AppConfig.getInstance(getContext());
        return appData.isOptionEnabled(5507);
    }

    private int speakerId = 0;
    private boolean hasQuestions = false;
    private boolean hasFeedback = false;
    /**
     * Starts true but is replaced by the flag read in buildContentLayout, before
     * addFeedbackSection checks it.
     */
    private boolean showFeedback = true;
    boolean showDetails = true;

    /**
     * Fills the header views created in addDefaultSubheader. Room and speaker rows show only when
     * their link is non-zero and their hide flag is off; otherwise the whole container is set to
     * GONE so it takes no space.
     */
    private void bindSessionDetails() {

        roomId = appData.getModuleLinkValue(this, 97);
        speakerId = appData.getModuleLinkValue(this, 26);
        feedbackId = appData.getLinkValue(layoutInfo.templateId, moduleId, 201);
        hasQuestions = appData.isFlagSet(getTemplateId(), getModuleId(), 106);
        currentSession = ModuleQueries.loadParentModule(getContext(), getTemplateId(), getModuleId());
        // a parent of template 23 is skipped in favour of its own parent
        if(currentSession.getTemplateId() == 23) currentSession = ModuleQueries.loadParentModule(getContext(), currentSession.getTemplateId(), currentSession.getModuleId());

        TextView dateText = (TextView)sessionHeaderView.findViewById(R.id.session_text_date);
        dateText.setTextColor(subtleColor);
        // The date line joins the parent module's string 1, a comma and space, then the formatted
        // hours of this module.
        dateText.setText(appData.getModuleStringValue(currentSession, 1) + ", " + Formatting.formatHours(getTemplateId(), getModuleId(), appData));
        ImageView dateImage =  (ImageView)sessionHeaderView.findViewById(R.id.session_icon_date);
        dateImage.setImageBitmap(ImageLoader.loadTintedResource(getContext(), R.drawable.icon_calendar, subtleColor));

        if(roomId != 0 && !hideRoom) {
            TextView roomText = (TextView)sessionHeaderView.findViewById(R.id.session_text_room);
            roomText.setTextColor(subtleColor);
            roomText.setText(appData.getStringValue(97, roomId, 1));
            ImageView roomImage =  (ImageView)sessionHeaderView.findViewById(R.id.session_icon_room);
            roomImage.setImageBitmap(ImageLoader.loadTintedResource(getContext(), R.drawable.icon_location, subtleColor));
        } else {
            sessionHeaderView.findViewById(R.id.session_room_container).setVisibility(View.GONE);
        }

        if(speakerId != 0 && !hideSpeaker) {
            TextView speakerText = (TextView)sessionHeaderView.findViewById(R.id.session_text_speaker);
            speakerText.setTextColor(subtleColor);
            speakerText.setText(appData.getStringValue(26, speakerId, 1));
            ImageView speakerImage =  (ImageView)sessionHeaderView.findViewById(R.id.session_icon_speaker);
            speakerImage.setImageBitmap(ImageLoader.loadTintedResource(getContext(), R.drawable.icon_speaker, subtleColor));
        } else {
            sessionHeaderView.findViewById(R.id.session_speaker_container).setVisibility(View.GONE);
        }

        // The subtitle view already holds this string from addDefaultSubheader; here it is only
        // hidden, when the string is empty or the date-subtitle flag is set.
        String subtitle =  AppConfig.getInstance(getContext()).getStringValue(layoutInfo.templateId, moduleId, 7);
        if (TextUtils.isEmpty(subtitle) || hideDateSubtitle) {
            sessionSubtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Lays the items out in rows of equal-weight cells inside one card. Ties go to 4 columns: with
     * 12 items both remainders are 0, so rows hold 4. With no items, rows is 0 and the card stays
     * empty.
     */
    private void buildItemGrid() {
        LinearLayout statusLayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2, new int[] {this.largeSpacing, this.largeSpacing, this.largeSpacing, this.smallSpacing});
        this.items = new ArrayList<>();
        createItems();
        // use 3 or 4 columns, whichever leaves fewer empty cells in the last row
        int remainder3 = this.items.size() % 3 == 0 ? 0 : 3 - this.items.size() % 3;
        int remainder4 = this.items.size() % 4 == 0 ? 0 : 4 - this.items.size() % 4;
        int breakCount = remainder4 > remainder3 ? 3 : 4;
        int rows = (int)Math.ceil((double) this.items.size() / breakCount);
        for (int i = 0; i < rows; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setBackgroundColor(Color.WHITE);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row.setWeightSum(breakCount);
            for (int j = 0; j < breakCount; j++) {
                int index = i * breakCount + j;
                // A filler cell with the same weight and margins keeps the real cells in the last
                // row as wide as those in full rows.
                if (index >= this.items.size()) {
                    RelativeLayout emptyItem = new RelativeLayout(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    layoutParams.leftMargin = AppUtils.dpToPx(8, getContext());
                    layoutParams.rightMargin = AppUtils.dpToPx(8, getContext());
                    layoutParams.topMargin = this.smallSpacing;
                    emptyItem.setLayoutParams(layoutParams);
                    row.addView(emptyItem);
                    continue;
                }
                ViewGroup entry = (ViewGroup) this.items.get(index).createView();
                // Only the first ImageView of the bookmark item is taken. Tag 0 marks it as the
                // page's own bookmark, which updateBookmarkIcons expects at index 0.
                if (this.items.get(index).type == ItemType.BOOKMARK) {
                    for (int c = 0; c < entry.getChildCount(); c++) {
                        View child = entry.getChildAt(c);
                        if (child instanceof ImageView) {
                            child.setTag(0);
                            this.bookmarkIcons.add((ImageView)child);
                            break;
                        }
                    }
                }
                row.addView(entry);
            }
            statusLayout.addView(row);
        }
    }

    /**
     * Builds one card of coloured capsules: one for the linked stream and one grey capsule per
     * child of template 5. Each part is left out when its hide flag is set or it has no data.
     */
    private void buildStreamTags() {
        int streamId = appData.getLinkValue(getTemplateId(), getModuleId(), 505);
        List<Module> streamList = ModuleQueries.loadChildModules(getContext(), getTemplateId(), getModuleId(), 5);
        if(streamId == 0 && streamList.size() == 0) return;
        // Returns when the capsule would be skipped and the child list would be skipped too, so no
        // empty card is created.
        if((hideCountCapsule || streamId == 0) && (hideStreamItems || streamList.size() == 0)) return;
        LinearLayout cardLayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2);
        ContentBuilder sectionBuilder = new ContentBuilder(getContext(), cardLayout);
        org.apmem.tools.layouts.FlowLayout wrappingLayout = new org.apmem.tools.layouts.FlowLayout(getContext());
        wrappingLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(this.largeSpacing, 0, this.largeSpacing, this.smallSpacing);
        wrappingLayout.setLayoutParams(layoutParams);
        if (!hideCountCapsule && streamId > 0) {
            int color = Color.BLACK;
            try {
                // The colour comes from the stream's string 2 with a hash prefixed. If parsing
                // fails for any reason, the capsule stays black.
                color = Color.parseColor(Formatting.withHash(appData.getStringValue(505, streamId, 2)));
            } catch (Exception e) {}
            RelativeLayout entry = new RelativeLayout(getContext());
            org.apmem.tools.layouts.FlowLayout.LayoutParams entryParams = new org.apmem.tools.layouts.FlowLayout.LayoutParams(org.apmem.tools.layouts.FlowLayout.LayoutParams.WRAP_CONTENT, org.apmem.tools.layouts.FlowLayout.LayoutParams.WRAP_CONTENT);
            entryParams.rightMargin = this.largeSpacing;
            entryParams.topMargin = this.smallSpacing;
            entry.setLayoutParams(entryParams);
            entry.setBackgroundResource(R.drawable.schedule_stream_capsule);
            try {
                // mutate() gives this view its own drawable state, so setting the colour does not
                // recolour other views that use the same capsule resource.
                GradientDrawable background = (GradientDrawable) entry.getBackground().mutate();
                background.setColor(color);
                background.invalidateSelf();
            } catch (Exception e) {
                AppLog.logMessage(e.getMessage());
            }
            TextView valueText = new TextView(getContext());
            valueText.setText(appData.getStringValue(505, streamId, 1));
            valueText.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams valueLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            valueLayoutParams.setMargins(this.smallSpacing, AppUtils.dpToPx(2, getContext()), this.smallSpacing, AppUtils.dpToPx(2, getContext()));
            valueText.setLayoutParams(valueLayoutParams);
            entry.addView(valueText);
            wrappingLayout.addView(entry);
        }
        if (!hideStreamItems && streamList.size() > 0) {
            for (Module tag : streamList) {
                RelativeLayout entry = new RelativeLayout(getContext());
                org.apmem.tools.layouts.FlowLayout.LayoutParams entryParams = new org.apmem.tools.layouts.FlowLayout.LayoutParams(org.apmem.tools.layouts.FlowLayout.LayoutParams.WRAP_CONTENT, org.apmem.tools.layouts.FlowLayout.LayoutParams.WRAP_CONTENT);
                entryParams.rightMargin = this.largeSpacing;
                entryParams.topMargin = this.smallSpacing;
                entry.setLayoutParams(entryParams);
                entry.setBackgroundResource(R.drawable.schedule_stream_capsule);
                try {
                    GradientDrawable background = (GradientDrawable) entry.getBackground().mutate();
                    background.setColor(this.darkGreyColor);
                    background.invalidateSelf();
                } catch (Exception e) {
                    AppLog.logMessage(e.getMessage());
                }
                TextView valueText = new TextView(getContext());
                valueText.setText(appData.getModuleStringValue(tag, 1));
                valueText.setTextColor(Color.WHITE);
                RelativeLayout.LayoutParams valueLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                valueLayoutParams.setMargins(this.smallSpacing, AppUtils.dpToPx(2, getContext()), this.smallSpacing, AppUtils.dpToPx(2, getContext()));
                valueText.setLayoutParams(valueLayoutParams);
                entry.addView(valueText);
                wrappingLayout.addView(entry);
            }
        }
        sectionBuilder.reset();
        sectionBuilder.addViewToContent(wrappingLayout);
        sectionBuilder.flushViews();
    }

    /**
     * Toggles the bookmark of one child (template 24) by id. While the page itself is bookmarked
     * it returns without changing anything, since the children then show as covered by the page
     * bookmark.
     */
    void handleAction(int bookmarkId) {
        if (ModuleStateStore.isEnabled(getContext(), this)) return;
        Module bookmark = new Module(bookmarkId, 24);
        boolean enabled = ModuleStateStore.isEnabled(getContext(), bookmark);
        ModuleStateStore.setEnabled(getContext(), bookmark, !enabled);
        updateBookmarkIcons();
    }

    /**
     * Builds one card per visible child. Each card holds a bookmark row with the hours, the title
     * and markup body, then presenters, rooms or merged room attendees, and attendees. It returns
     * early if the list is empty or layout 24 cannot be loaded.
     */
    private void buildSessionSections() {
        ArrayList<Module> list = this.sessionList;
        if(list == null || list.size() <= 0) return;
        PageTemplate layout = PageLauncher.loadLayout(getActivity(), 24);
        if(layout == null) return;
        ItemTagClickListener tagsClick = new ItemTagClickListener(this);
        for(final Module session : list) {
            LinearLayout cardLayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2);
            ContentBuilder sectionBuilder = new ContentBuilder(getContext(), cardLayout);
            sectionBuilder.reset();
            SubheaderElement presenterName = null;
            //get group list
            search: {
                for (int g = 0; g < layout.contentGroups.size(); g++) {
                    for (int e = 0; e < layout.contentGroups.get(g).size(); e++) {
                        if (layout.contentGroups.get(g).get(e).elementType == 101 && layout.contentGroups.get(g).get(e).resourceId == 26) {
                            presenterName = layout.contentGroups.get(g).get(e);
                            break search;
                        }
                    }

                }
            }
            LayoutInflater inflater = getActivity().getLayoutInflater();
            ViewGroup sessionTimeRow = sectionBuilder.addBookmarkRow(Formatting.formatHours(session.getTemplateId(), session.getModuleId(), appData), true, session, true, inflater, tagsClick);
            if(sessionTimeRow != null) {
                for (int c = 0; c < sessionTimeRow.getChildCount(); c++) {
                    View child = sessionTimeRow.getChildAt(c);
                    if (child instanceof ImageView) {
                        // The child's module id is used as the tag so updateBookmarkIcons can
                        // match this icon back to its module in sessionList.
                        child.setTag(session.getModuleId());
                        bookmarkIcons.add((ImageView)child);
                        break;
                    }
                }
            }
            sectionBuilder.addBodyText(appData.getStringValue(session.getTemplateId(), session.getModuleId(), 1), true, true);
            sectionBuilder.renderMarkup(this, appData.getStringValue(session.getTemplateId(), session.getModuleId(), 2));
            sectionBuilder.flushViews();
            boolean hasContent = false;

            ArrayList<Module> presenterList = ModuleQueries.loadChildModules(getActivity(), session.getTemplateId(), session.getModuleId(), 26);
            if(presenterList.size() > 0) {

                sectionBuilder.reset();
                sectionBuilder.addDivider();
                sectionBuilder.addLargeText(appData.getAppString(132), true);
                addMenuItems(sectionBuilder, presenterName, inflater, session);
                sectionBuilder.flushViews();
                hasContent = true;
            }

            ArrayList<Module> venueList = ModuleQueries.loadParentsOfChild(getContext(), session.getTemplateId(), session.getModuleId(), 28);
            ArrayList<Module> connectedList = ModuleQueries.getVisibleChildModules(getActivity(), session.getTemplateId(), session.getModuleId(), 10);
            if(venueList.size() > 0) {
                // In merge mode the rooms get no section of their own; their visible attendees are
                // appended to connectedList, and hasContent stays false.
                if(reset()) {
                    for(Module room : venueList) {
                        List<Module> attendeeList = ModuleQueries.getVisibleChildModules(getContext(), room.getTemplateId(), room.getModuleId(), 10);
                        connectedList.addAll(attendeeList);
                    }
                } else {
                    sectionBuilder.reset();
                    sectionBuilder.addDivider();
                    sectionBuilder.addLargeText(appData.getAppString(134), true);
                    TagClickListener rooms = new TagClickListener(this, 28);
                    addThumbnailItems(sectionBuilder, inflater, rooms, venueList);
                    sectionBuilder.flushViews();
                    hasContent = true;
                }
            }
            if(connectedList.size() > 0) {
                sectionBuilder.reset();
                // The attendee block adds its own divider only when neither the presenter section
                // nor the room section was added for this child.
                if(!hasContent) sectionBuilder.addDivider();
                sectionBuilder.addLargeText(appData.getAppString(3), true);
                sectionBuilder.flushViews();
                addListSection(sectionBuilder, session, connectedList);
                View spacer = new View(getContext());
                spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(16, getContext())));
                sectionBuilder.reset();
                sectionBuilder.addViewToContent(spacer);
                sectionBuilder.flushViews();
            }
        }
    }

    /**
     * Shows the interactive-session button only when exactly one visible child of template 550
     * exists. The view is cached under key 550, so later builds reuse it and checkTrackingStatus
     * can detect it.
     */
    private void addInteractiveButton() {
        ArrayList<Module> list = ModuleQueries.getVisibleChildModules(getActivity(), getTemplateId(), getModuleId(), 550);
        if(list == null || list.size() != 1) return;

        View button = findCachedView(550);
        if(button == null) {
            button = (ViewGroup)inflater.inflate(R.layout.interactive_session_button, null);
            button.setPadding(largeSpacing, smallSpacing, largeSpacing, smallSpacing);
            // The tag holds the single child's module id.
            button.setTag(list.get(0).getModuleId());
            cacheView(550, button);
            TextView buttonHeader =  (TextView)button.findViewById(R.id.is_button_header);
            buttonHeader.setTextColor(appData.getColor(11));

        }
        sectionBuilder.reset();
        sectionBuilder.addViewToContent(button);
        sectionBuilder.flushViews();
        sectionBuilder.empty = true;
    }

    /**
     * Embeds a feedback form only when the feedback module passes every check. It is skipped when
     * its flag 3 is set and the page is not yet visited, or when login is needed and there is no
     * project key. It also needs either one sub-module with value 1, or two sub-modules where the
     * first is 1 and the second is 5 or 3.
     */
    private void addFeedbackSection() {
        // This local shadows the showFeedback field; the field is the config switch, and this
        // local is the result of the checks below.
        boolean showFeedback = false;
        Module feedback = null;
        this.hasFeedback = this.feedbackId > 0;
        if(this.hasFeedback && this.showFeedback) {
            feedback = new Module(feedbackId, 201);
            feedback.subModules = ModuleQueries.getChildModulesByParent(getContext(), 201, feedbackId);
            if(appData.isModuleFlagSet(feedback, 3) && !this.trackingState.visited) return;
            if(ModuleQueries.requiresLogin(getContext(), feedback.getTemplateId(), feedback.getModuleId()) && !appData.hasProjectKey()) return;
            if(feedback.subModules.size() == 1 && appData.getModuleIntValue(feedback.subModules.get(0), 3) == 1) showFeedback = true;
            else if(feedback.subModules.size() == 2 && appData.getModuleIntValue(feedback.subModules.get(0), 3) == 1 && (appData.getModuleIntValue(feedback.subModules.get(1), 3) == 5 || appData.getModuleIntValue(feedback.subModules.get(1), 3) == 3)) showFeedback = true;
        }

        if(!showFeedback) return;
        ContentBuilder sectionBuilder = new ContentBuilder(getContext(), this.contentLayout2);
        sectionBuilder.reset();
        sectionBuilder.addSectionHeader(appData.getAppString(125), true);
        sectionBuilder.flushViews();
        this.feedbackLayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2);
        ContentBuilder feedbackBuilder = new ContentBuilder(getContext(), this.feedbackLayout);
        RelativeLayout feedbackHolder = new RelativeLayout(getContext());
        // The holder needs a fixed id before the transaction, because the child fragment manager
        // places FeedbackPage into the container with that id.
        feedbackHolder.setId(R.id.session_feedback_holder);
        feedbackHolder.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        FeedbackPage feedbackPage = new FeedbackPage();
        feedbackPage.configure(PageLauncher.loadLayout(getContext(), 201), feedback.getModuleId(), this);
        feedbackPage.setPageIndex(pageIndex + 1);
        feedbackPage.setEmbedded();
        feedbackPage.setReferenceModule(new Module(this.getModuleId(), this.getTemplateId()));
        // commit() only schedules the add. The holder is attached to the card just after, so the
        // container is in place when the transaction runs.
        this.getChildFragmentManager().beginTransaction().add(feedbackHolder.getId(), feedbackPage).commit();
        feedbackBuilder.reset();
        feedbackBuilder.addViewToContent(feedbackHolder);
        feedbackBuilder.flushViews();
        this.sectionBuilder.addTallSpacer();
    }

    /**
     * Shows string 5 as a notes card, or nothing when it is null or empty. A null builder means
     * the section creates and owns its own card; the helpers below follow the same rule.
     */
    private void addNotesSection(ContentBuilder builder) {
        String notes = appData.getStringValue(getTemplateId(), getModuleId(), 5);
        if(notes == null || notes.length() == 0) return;
        if(builder == null) {
            LinearLayout notesLayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2);
            builder = new ContentBuilder(getContext(), notesLayout);
        }
        builder.reset();
        builder.addLargeText(appData.getAppString(130), true);
        builder.renderMarkup(this, notes);
        builder.flushViews();
    }

    /**
     * Added only when link 26 of this module is non-zero. It builds an element of type 108,
     * subtype 101, resource 26 and passes it with this module to addMenuItemWithImage.
     */
    private void addRoomSection(ContentBuilder builder) {
        if(appData.getLinkValue(getTemplateId(), getModuleId(), 26) == 0) return;
        if(builder == null) {
            LinearLayout roomLayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2);
            builder = new ContentBuilder(getContext(), roomLayout);
        }
        final SubheaderElement rooms = new SubheaderElement();
        rooms.elementType = 108;
        rooms.subType = 101;
        rooms.resourceId = 26;
        builder.reset();
        builder.addDivider();
        addMenuItemWithImage(builder, rooms, appData, inflater, new Module(this.getModuleId(), this.getTemplateId()), false);
        builder.flushViews();
    }

    /**
     * Lists the children of template 26 with thumbnails, passing this module's string 32 along. It
     * returns before creating a card when there are none.
     */
    private void addSpeakerSection(ContentBuilder builder) {
        ArrayList<Module> list = ModuleQueries.loadChildModules(getActivity(), getTemplateId(), getModuleId(), 26);
        if(list.size() == 0) return;
        TagClickListener tagClick = new TagClickListener(this, 26);
        if(builder == null) {
            LinearLayout lightLayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2);
            builder = new ContentBuilder(getContext(), lightLayout);
        }
        builder.reset();
        builder.addDivider();
        if(list.size() > 0) {
            builder.addLargeText(appData.getAppString(132), true);
            addListWithThumbs(builder, inflater, tagClick, list, appData.getModuleStringValue(this, 32));
        }
        builder.flushViews();
    }

    /**
     * Collects the visible children of template 10. In merge mode it adds the visible attendees of
     * every room this module belongs to, then builds the section only if the list is non-empty.
     */
    private void addAttendeeSection(ContentBuilder builder) {
        ArrayList<Module> list = ModuleQueries.getVisibleChildModules(getActivity(), getTemplateId(), getModuleId(), 10);
        if(reset()) {
            ArrayList<Module> venueList = ModuleQueries.loadParentsOfChild(getContext(), getTemplateId(), getModuleId(), 28);
            for(Module room : venueList) {
                List<Module> attendeeList = ModuleQueries.getVisibleChildModules(getContext(), room.getTemplateId(), room.getModuleId(), 10);
                list.addAll(attendeeList);
            }
        }
        if(list == null || list.size() == 0) return;

        if(list != null && list.size() > 0)
            addItemsSection(new Module(getModuleId(), getTemplateId()), list, builder);
    }

    /**
     * Left out in merge mode, since addAttendeeSection then shows the room attendees instead.
     * Otherwise it lists the parent rooms of template 28 as thumbnails.
     */
    private void addSessionSection(ContentBuilder builder) {
        if(reset()) return;
        ArrayList<Module> venueList = ModuleQueries.loadParentsOfChild(getContext(), getTemplateId(), getModuleId(), 28);
        if(venueList.size() <= 0) return;
        if(builder == null) {
            LinearLayout sessionlayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2);
            builder = new ContentBuilder(getContext(), sessionlayout);
        }
        builder.reset();
        builder.addDivider();
        builder.addLargeText(appData.getAppString(134), true);
        TagClickListener rooms = new TagClickListener(this, 28);
        addThumbnailItems(builder, inflater, rooms, venueList);
        builder.flushViews();
    }

    @Override
    protected boolean hasNoHeader() {
        return true;
    }

    private void addItemsSection(Module module, ArrayList<Module> connectedList, ContentBuilder builder) {
        if(connectedList.size() > 0) {
            if(builder == null) {
                LinearLayout attendeeLayout = CardLayoutFactory.createCard(getContext(), this.contentLayout2);
                builder = new ContentBuilder(getContext(), attendeeLayout);
            }
            builder.reset();
            builder.addDivider();
            builder.addLargeText(appData.getAppString(3), true);
            addItemsFromList(builder, appData, inflater, module, connectedList);
            builder.flushViews();
        }
    }

    /**
     * Adds only the list rows; the caller writes the heading and divider beforehand.
     */
    private void addListSection(ContentBuilder sectionBuilder, Module module, ArrayList<Module> connectedList) {
        sectionBuilder.reset();
        addItemsFromList(sectionBuilder, appData, inflater, module, connectedList);
        sectionBuilder.flushViews();
    }

    @Override
    protected void showTickIcon() { }

    /**
     * Runs after bindSessionDetails, so hasQuestions, feedbackId and roomId are already set. The
     * order here is the grid order, with the bookmark item first and the room map item last.
     */
    private void createItems() {
        addBookmarkItem();
        addNotesItem();
        addFeedbackItem();
        addCommentsItem();
        addAttendedItem();
        addQuestionItem();
        initClickListener();
    }

    /**
     * Retints every bookmark icon from stored state. If the page is bookmarked, child icons show
     * the accent at 0.4 alpha. Otherwise, for example when one of three children is bookmarked,
     * that child's icon is accent, the others grey, and the page icon dimmed accent.
     */
    final void updateBookmarkIcons() {
        Context context = getContext();
        boolean isHeadingBookmarked = ModuleStateStore.isEnabled(context, this);
        if (this.sessionList == null || this.sessionList.size() == 0) {
            // Without children only the page's own icon can exist; it is tinted only when exactly
            // one icon was collected.
            if (this.bookmarkIcons.size() == 1) {
                ImageView icon = this.bookmarkIcons.get(0);
                icon.setAlpha(1);
                icon.setImageBitmap(ImageLoader.loadTintedResource(context, R.drawable.icon_bookmark, isHeadingBookmarked ? this.accentColor : this.darkGreyColor));
            }
            return;
        }
        boolean hasBookmarkedChild = false;
        for (ImageView icon : this.bookmarkIcons) {
            int id = (Integer) icon.getTag();
            // Tag 0 is the page icon, handled after the loop; any tag at or below zero is skipped
            // here.
            if (id <= 0) continue;
            if (isHeadingBookmarked) {
                icon.setImageBitmap(ImageLoader.loadTintedResource(context, R.drawable.icon_bookmark, this.accentColor));
                icon.setAlpha(0.4f);
                continue;
            }
            Module match = null;
            for (Module module : this.sessionList) {
                if (module.getModuleId() != id) continue;
                match = module;
                break;
            }
            // An icon whose id matches no current child counts as not bookmarked and turns grey.
            boolean isBookmarked = match != null && ModuleStateStore.isEnabled(context, match);
            hasBookmarkedChild |= isBookmarked;
            icon.setImageBitmap(ImageLoader.loadTintedResource(context, R.drawable.icon_bookmark, isBookmarked ? this.accentColor : this.darkGreyColor));
            icon.setAlpha(1);
        }

        // Stops when there is no page-level icon, which happens when the bookmark item was not
        // added and the first icon belongs to a child.
        if (this.bookmarkIcons.isEmpty() || (Integer) this.bookmarkIcons.get(0).getTag() != 0) return;
        if (hasBookmarkedChild) {
            ImageView icon = this.bookmarkIcons.get(0);
            icon.setAlpha(0.4f);
            icon.setImageBitmap(ImageLoader.loadTintedResource(context, R.drawable.icon_bookmark, this.accentColor));
            return;
        }

        ImageView icon = this.bookmarkIcons.get(0);
        icon.setAlpha(1);
        icon.setImageBitmap(ImageLoader.loadTintedResource(context, R.drawable.icon_bookmark, isHeadingBookmarked ? this.accentColor : this.darkGreyColor));
    }

    /**
     * Added only when app option 2 is enabled; being first, its icon becomes index 0 in
     * bookmarkIcons.
     */
    private void addBookmarkItem() {
        if(this.appData.isOptionEnabled(2))
            this.items.add(new PageItem(this, this.appData.getAppString(12), R.drawable.icon_bookmark, ItemType.BOOKMARK, new RefreshIconAction(this)));
    }

    private void addNotesItem() {
        if(this.appData.isOptionEnabled(3))
            this.items.add(new PageItem(this, this.appData.getAppString(14), R.drawable.icon_notes_v2, ItemType.NOTES, new NotesAction(this)));
    }

    /**
     * Uses the same availability check as the comments button set up in buildContentLayout.
     */
    private void addCommentsItem() {
        if(Module.isAvailable(getActivity(), this)) this.items.add(new PageItem(this, this.appData.getAppString(82), R.drawable.icon_comment, ItemType.COMMENTS, new CommentAction(this)));
    }

    private void addFeedbackItem() {
        if(this.feedbackId != 0)
            this.items.add(new PageItem(this, this.appData.getAppString(125), R.drawable.icon_feedback_v2, ItemType.FEEDBACK, new FeedbackAction(this)));
    }

    private void addAttendedItem() {
        // Needs both the trackable check and a project key, while the tracking button is created
        // on the trackable check alone.
        if(CellStateFactory.isTrackable(getActivity(), 22) && appData.hasProjectKey()) {
            this.items.add(new PageItem(this, this.appData.getAppString(64), R.drawable.icon_attended, ItemType.ATTENDED, new AttendedAction(this)));
        }
    }

    /**
     * Adds the map item only when the room's parent module has a non-empty image URL. Because it
     * runs last in createItems, the early return skips nothing else.
     */
    private void initClickListener() {
        if(this.roomId != 0) {
            Module roomModule = ModuleQueries.loadParentModule(getContext(), 97, this.roomId);
            String mapUrl = this.appData.getModuleImageUrl(roomModule, 1);
            if(TextUtils.isEmpty(mapUrl)) return;
            this.items.add(new PageItem(this, this.appData.getAppString(126), R.drawable.icon_location, ItemType.ROOM, new LocationClickListener(this)));
        }
    }

    private void addQuestionItem() {
        // Shown only when flag 106 was set on this module when bindSessionDetails ran.
        if(this.hasQuestions) this.items.add(new PageItem(this, this.appData.getAppString(16), R.drawable.icon_aaq_v2, ItemType.AAQ, new BookmarkAction(this)));
    }
}
