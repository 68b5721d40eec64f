/*
 * Drives a live interactive session screen with three sections, indexed 0 for ask-a-question, 1
 * for discussion and 2 for voting, each built as a panel inside sessionContainer. A SessionPoller
 * created in onCreate is started in onResume and stopped in onPause. Each SessionState it delivers
 * to onSessionUpdated refreshes the tab buttons and badges, the selected tab's panel and the
 * vote-ordered question list, and the first one also selects the starting tab. The previous
 * state's open flags and current question id are kept in fields, so each update reacts only to
 * changes. Question votes are applied to the local list before the server answers and reverted in
 * onVoteResult on failure, while new questions and discussion comments are posted as JSON through
 * async callbacks.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.interactive.Comment;
import au.com.welvavan.evie.Models.interactive.CommentAdapter;
import au.com.welvavan.evie.Models.interactive.CommentViewHolder;
import au.com.welvavan.evie.Models.interactive.KeyValuePair;
import au.com.welvavan.evie.Models.interactive.SessionListener;
import au.com.welvavan.evie.Models.interactive.SessionPoller;
import au.com.welvavan.evie.Models.interactive.SessionResultCode;
import au.com.welvavan.evie.Models.interactive.SessionState;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.welvavan.evie.Views.SplitRectDrawable;
import au.com.welvavan.kings0615.R;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InteractiveSessionActivity extends Activity implements View.OnClickListener, SessionListener
{
    /**
     * Created in onCreate after the views exist. It supplies the current state, the discussion
     * comments and the session id, and its listener callbacks drive the panel updates.
     */
    private SessionPoller sessionController;

    /**
     * Index of the shown tab: 0 ask-a-question, 1 discussion, 2 voting. The starting value matches
     * none of these, so selectTab's same-tab check never skips the first call, and the switch
     * statements on it do nothing until a tab is chosen.
     */
    private int selectedTab         = 7073;
    /**
     * Tab applied on the first session update, taken from the "startingPage" extra. Any value
     * other than 0 or 1 leads to the voting tab, or with dynamic tabs to selectDefaultTab.
     */
    private int startingTab         = 2;

    /**
     * Badges mark a section that changed while another tab was selected. selectTab hides the badge
     * of the tab it opens.
     */
    private BadgeView aaqBadge;
    private BadgeView discussionBadge;
    private BadgeView voteBadge;

    /**
     * Clickable tab buttons. They share a parent LinearLayout whose width and weight sum size the
     * tabs and the page indicator.
     */
    private ViewGroup aaqButtonHolder;
    private ViewGroup discussionButtonHolder;
    private ViewGroup voteButtonHolder;

    /**
     * Stays true until the first onSessionUpdated picks a tab. While it is true, an ask-a-question
     * or discussion section that opens gets its badge hidden instead of animated.
     */
    private boolean firstLoad       = true;
    /**
     * Copies of the previous state's flags. Each new SessionState is compared against them, so
     * panels and badges change only when a section opens or closes.
     */
    private boolean aaqOpen         = false;
    private boolean discussionOpen  = false;
    private boolean votingOpen      = false;
    /**
     * Holds the previous state's current question id (0 when none), not a tally. Each new id is
     * compared with it to rebuild the voting panel or light its badge.
     */
    private int voteCount           = 0;
    /**
     * Read once in onCreate. When true, tabs are hidden or shown to match the session and the
     * indicator is resized to the visible ones; when false, closed tabs stay visible at 30%
     * opacity.
     */
    private boolean dynamicTabs     = false;

    private RelativeLayout sortOrderLayout;
    private MaterialSpinner sortOrderSpinner;

    private View pageIndicator;
    private FrameLayout sessionContainer;

    /**
     * Unsent text captured by saveDraftText before a panel is replaced. It is put back when that
     * panel is next built and then cleared to null.
     */
    private String aaqDraft;
    private String discussionDraft;

    /**
     * One SessionInfo per question in the ask-a-question list. Its title holds the comment id, its
     * sort position the vote count, and its flag whether this user voted; its visible flag marks a
     * vote request still awaiting onVoteResult.
     */
    ArrayList<SessionInfo> comments;
    /**
     * Ids received through onSessionStatus, stored without duplicates. When the current question's
     * id is known, the voting tab shows results or a done message instead of the voting list.
     */
    private ArrayList<Integer> knownCommentIds;
    HashMap<String, KeyValuePair> questionsById;

    /**
     * These point into the most recently inflated ask-a-question panel. aaqMessageLayout stays
     * null until that panel is first shown, which makes sortAndShowComments stop right after
     * sorting.
     */
    ScrollView aaqScrollView;
    LinearLayout aaqQuestionsLayout;
    LinearLayout aaqMessageLayout;

    HashMap<String, CommentViewHolder> discussionsById  = new HashMap<>();
    private String lastDiscussionKey                    = null;  // this is set to the timestamp of the last comment to stop re-draws
    boolean isScrolling                                 = false;

    GradientDrawable activeTabBackground;
    GradientDrawable inactiveTabBackground;
    Drawable aaqTabDrawable;
    Drawable discussionTabDrawable;

    /**
     * Returns true only when the view exists, is shown (it and all its ancestors are visible), and
     * its visible rectangle overlaps a screen-sized rectangle anchored at the origin.
     * Rect.intersect also shrinks rect to the overlap, but that value is not used afterwards.
     */
    public boolean isOnScreen(View targetView)
    {
        if (targetView == null)
        {
            return false;
        }

        if (targetView.isShown() == false)
        {
            return false;
        }

        Rect rect = new Rect();
        targetView.getGlobalVisibleRect(rect);

        int[] screenSize = AppUtils.getScreenSize(this);
        Rect screenRect = new Rect(0, 0, screenSize[0], screenSize[1]);

        return rect.intersect(screenRect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras is expected to be non-null and to carry "moduleId". Bundle.getInt yields 0
        // when the key is missing.
        Bundle extras = getIntent().getExtras();
        int module = extras.getInt("moduleId");

        if (extras.containsKey("startingPage")) {
            startingTab = extras.getInt("startingPage");
        }

        // These collections are created before the poller and the views that read them.
        knownCommentIds = new ArrayList<>();
        comments = new ArrayList<>();
        questionsById = new HashMap<>();
        dynamicTabs = AppConfig.getInstance(this).isOptionEnabled(3019);

        // Orientation is fixed by the is_tablet resource: landscape on tablets, portrait
        // otherwise. selectTab also widens the voting panel's side padding on tablets.
        if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.interactive_session_activity);

        sortOrderSpinner = (MaterialSpinner) findViewById(R.id.sort_order_spinner);
        sortOrderSpinner.setText(AppConfig.getInstance(this).getAppString(AppLog.code536));

        setupViews(module);

        // Placeholder shown until the first session update picks a tab and replaces the container
        // content.
        showEmptyMessage(AppConfig.getInstance(this).getAppString(8), R.drawable.icon_is_wait);

        // The listener is attached here, but polling itself only starts in onResume.
        sessionController = new SessionPoller(this, module);
        sessionController.setListener(this);

        AppConfig config = AppConfig.getInstance(this);
        ((TextView)findViewById(R.id.ordered_by_text)).setText(config.getAppString(AppLog.code752) + ":");
        ((TextView)findViewById(R.id.is_q_submitted)).setText(((config.getAppString(AppLog.code706))));
    }

    protected boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Uses the session container's window token, so it only works after setupViews has assigned
     * sessionContainer.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(sessionContainer.getWindowToken(), 0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Starts polling each time the activity returns to the foreground, and onPause stops it
        // again. Any exception from start is dropped here.
        try {
            sessionController.start();
        } catch (Exception exception) {
        }
    }

    /**
     * Binds the header and tab views, colours and labels them from AppConfig, and picks the
     * initial sort order. It runs once from onCreate and must come before any panel or indicator
     * code, because that code reads the fields set here.
     */
    private void setupViews(int moduleId)
    {
        int tabGradStart;

        AppConfig config = AppConfig.getInstance(this);

        pageIndicator = findViewById(R.id.page_indicator);
        sessionContainer = (FrameLayout)findViewById(R.id.interactive_session_main);

        aaqBadge = (BadgeView)findViewById(R.id.aaq_badge);
        aaqBadge.setCircleAndStrokeColours(0xffd34836, config.getColor(8));

        discussionBadge = (BadgeView)findViewById(R.id.discussion_badge);
        discussionBadge.setCircleAndStrokeColours(0xffd34836, config.getColor(8));

        voteBadge = (BadgeView)findViewById(R.id.vote_badge);
        voteBadge.setCircleAndStrokeColours(0xffd34836, config.getColor(8));

        ArrayList<String> itemList = new ArrayList<String>();
        itemList.add(AppConfig.getInstance(this).getAppString(AppLog.code536));
        itemList.add(AppConfig.getInstance(this).getAppString(AppLog.code537));
        itemList.add(AppConfig.getInstance(this).getAppString(AppLog.code538));
        itemList.add(AppConfig.getInstance(this).getAppString(AppLog.code539));

        sortOrderLayout = (RelativeLayout) findViewById(R.id.sort_order_layout);
        sortOrderSpinner = (MaterialSpinner) findViewById(R.id.sort_order_spinner);
        sortOrderSpinner.setText(AppConfig.getInstance(this).getAppString(AppLog.code536));

        sortOrderSpinner.setItems(itemList);

        sortOrderSpinner.setOnItemSelectedListener(sortOrderListener);
        sortOrderSpinner.setPadding(AppUtils.dpToPx(16, this), AppUtils.dpToPx(8, this), AppUtils.dpToPx(16, this), AppUtils.dpToPx(8, this));

        // When this config flag is set, configuration fixes the sort order. Its value is parsed (0
        // if unparsable), stored to the preference and selected, and showAaqPanel then never shows
        // the sort row.
        if (config.isFlagSet(2, 1, 3009)) {
            String sortOrder = config.getStringValue(2, 1, 3008);

            int sortOrderIndex = 0;

            try {
                sortOrderIndex = Integer.parseInt(sortOrder);
            } catch (Exception e) {}

            AppUtils.putIntPref(getApplication(), "aaqSortOrder", sortOrderIndex);
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added store aaq sort order index to SharedPref. ");

            sortOrderSpinner.setSelectedIndex(sortOrderIndex);
        } else {
            // Otherwise the user's stored choice wins, and -1 means nothing is stored, in which
            // case the configured default is parsed. The result is clamped to the four spinner
            // items: a default of "7" gives 3, and an unparsable default leaves -1, which becomes
            // 0.
            int aaqSortOrder = AppUtils.getIntPrefOrDefault(this, "aaqSortOrder", -1);

            if (aaqSortOrder == -1) {
                try {
                    aaqSortOrder = Integer.parseInt(config.getStringValue(2, 1, 3010));
                } catch (Exception e) {}
            }

            if (aaqSortOrder < 0) {
                aaqSortOrder = 0;
            }

            if (aaqSortOrder > itemList.size() - 1) {
                aaqSortOrder = itemList.size() - 1;
            }

            // sortAndShowComments reads the order back from this preference, not from the spinner.
            AppUtils.putIntPref(getApplication(), "aaqSortOrder", aaqSortOrder);
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added store aaq sort order index to SharedPref. ");

            sortOrderSpinner.setSelectedIndex(aaqSortOrder);
        }

        View submitted = findViewById(R.id.qq_submitted_message);
        // mutate gives this view its own drawable state, so the radius and tint do not leak to
        // other views sharing the same background resource.
        GradientDrawable layoutBackground = (GradientDrawable) submitted.getBackground().mutate();
        layoutBackground.setCornerRadius(AppUtils.dpToPx(4, getApplication()));
        layoutBackground.setColorFilter(Color.parseColor("#efefef"), PorterDuff.Mode.SRC_IN);
        submitted.setBackground(layoutBackground);

        View pageDetails = findViewById(R.id.page_details);
        pageDetails.setBackgroundColor(config.getColor(8));

        // On KitKat and later the status bar is made translucent and drawn over the header. The
        // header therefore gets top padding equal to the status bar height plus 10dp.
        if (AppUtils.isKitKatOrLater()) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            pageDetails.setPadding(0, AppUtils.dpToPx(10, this) + AppUtils.getStatusBarHeight(this), 0, 0);
        }

        // This one config colour tints the indicator, the tab labels, the tab icons and the page
        // title.
        tabGradStart = config.getColor(9);

        // indicator shows active tab
        pageIndicator.setBackgroundColor(tabGradStart);

        TextView buttonText = (TextView)findViewById(R.id.aaq_button_text);
        buttonText.setTextColor(tabGradStart);
        buttonText.setText(config.getAppString(95));

        buttonText = (TextView)findViewById(R.id.discussion_button_text);
        buttonText.setTextColor(tabGradStart);
        buttonText.setText(config.getAppString(96));

        buttonText = (TextView)findViewById(R.id.vote_button_text);
        buttonText.setTextColor(tabGradStart);
        buttonText.setText(config.getAppString(97));

        ImageView imageView = (ImageView)findViewById(R.id.aaq_button_icon);
        imageView.setImageBitmap(ImageLoader.loadTintedResource(this, R.drawable.icon_aaq, tabGradStart));
        imageView = (ImageView)findViewById(R.id.discussion_button_icon);
        imageView.setImageBitmap(ImageLoader.loadTintedResource(this, R.drawable.icon_discussion, tabGradStart));
        imageView = (ImageView)findViewById(R.id.vote_button_icon);
        imageView.setImageBitmap(ImageLoader.loadTintedResource(this, R.drawable.icon_voting, tabGradStart));

        // The page title comes from the parent module of this session's module.
        Module parentModule = ModuleQueries.loadParentModule(this, 550, moduleId);

        TextView pageName = (TextView)findViewById(R.id.page_name);
        pageName.setText(config.getModuleStringValue(parentModule, 1));
        pageName.setTextColor(tabGradStart);

        aaqButtonHolder = (ViewGroup)findViewById(R.id.aaq_button_holder);
        discussionButtonHolder = (ViewGroup)findViewById(R.id.discussion_button_holder);
        voteButtonHolder = (ViewGroup)findViewById(R.id.vote_button_holder);

        // Tab buttons start dimmed to 30% opacity, or fully transparent with dynamic tabs. They
        // stay that way until a session update reports their section as open.
        int activeAlpha = dynamicTabs ? 0 : 30;

        aaqButtonHolder.setAlpha(activeAlpha / 100f);
        discussionButtonHolder.setAlpha(activeAlpha / 100f);
        voteButtonHolder.setAlpha((dynamicTabs ? 0 : 30) / 100f);

        aaqButtonHolder.setOnClickListener(this);
        discussionButtonHolder.setOnClickListener(this);
        voteButtonHolder.setOnClickListener(this);
    }

    @Override
    protected void onPause()
    {
        // Stops polling while the activity is out of the foreground; onResume restarts it.
        super.onPause();

        if (sessionController != null)
        {
            sessionController.stop();
        }
    }

    @Override
    public void onSessionFailed() {

    }

    @Override
    public void onSessionUpdated(SessionState sessionState) {
        // Order matters here: updateTabBadges and the tab updaters compare the new state with
        // aaqOpen, discussionOpen and voteCount, so those fields are only overwritten afterwards.
        // An exception anywhere abandons the rest of this update.
        try {
            updateTabBadges(sessionState);

            // Only the selected tab's panel is refreshed; the other panels are rebuilt when their
            // tab is selected.
            switch (selectedTab) {
                case 0:
                    updateAaqTab(sessionState);
                    break;

                case 1:
                    updateDiscussionTab(sessionState);
                    break;

                case 2:
                    updateVoteTab(sessionState);
                    break;
            }

            // Vote entries are merged into the question list only when the state carries at least
            // one.
            if (sessionState.votes.size() > 0) {
                loadNewComments(sessionState);
            }

            aaqOpen = sessionState.allowAaq;
            discussionOpen = sessionState.allowDiscussion;
            votingOpen = sessionState.allowVoting;
            voteCount = sessionState.getCurrentQuestionId();

            // On the first update, the indicator takes its width from the ask-a-question button.
            // The starting tab is then opened through onClick, which routes to selectTab.
            if (firstLoad) {
                firstLoad = false;

                ViewGroup.LayoutParams layoutParams = pageIndicator.getLayoutParams();
                layoutParams.width = aaqButtonHolder.getWidth();
                pageIndicator.setLayoutParams(layoutParams);

                if (startingTab == 0) {
                    onClick(aaqButtonHolder);
                } else if (startingTab == 1) {
                    onClick(discussionButtonHolder);
                } else {
                    // With dynamic tabs the voting tab may be hidden, so selectDefaultTab picks a
                    // visible tab instead.
                    if (!dynamicTabs) {
                        onClick(voteButtonHolder);
                    } else {
                        selectDefaultTab();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Records the comment id once and asks the poller for a fast poll. Once the current question's
     * id is known, updateVoteTab and showVotePanel switch from the voting list to the results
     * side.
     */
    @Override
    public void onSessionStatus(int commentId) {
        if (!knownCommentIds.contains(commentId)) {
            knownCommentIds.add(commentId);
        }

        sessionController.startFast();
    }

    /**
     * Settles a vote started by toggleVote, which flipped the flag and moved the sort position by
     * one before asking the server. FAILED and ERROR undo both, and ERROR also shows a toast:
     * flagged at 5 becomes unflagged at 4, and unflagged at 5 becomes flagged at 6. An id missing
     * from the list changes nothing.
     */
    public void onVoteResult(SessionResultCode resultCode, String commentId) {
        SessionInfo info = findComment(commentId);

        if (info != null) {
            if (resultCode == SessionResultCode.SUCCESS) {
                // nothing to revert
            } else if (resultCode == SessionResultCode.FAILED) {
                if (info.isFlagged()) {
                    info.setSortPosition(info.getSortPosition() - 1);
                } else {
                    info.setSortPosition(info.getSortPosition() + 1);
                }

                info.setFlagged(!info.isFlagged());

                // revert the optimistic vote
            } else if (resultCode == SessionResultCode.ERROR) {
                Toast.makeText(getApplication(), AppConfig.getInstance(this).getAppString(AppLog.code540), Toast.LENGTH_SHORT).show();

                if (info.isFlagged()) {
                    info.setSortPosition(info.getSortPosition() - 1);
                } else {
                    info.setSortPosition(info.getSortPosition() + 1);
                }

                info.setFlagged(!info.isFlagged());
            }

            // Clearing the visible flag lets toggleVote accept the next tap on this question,
            // whatever the result was.
            info.setVisible(false);
            refreshComments();
        }
    }

    /**
     * Used only with dynamic tabs. Each tab is shown when its section is open (voting when the
     * current question id is above 0), and the row's weight sum equals the number of shown tabs.
     * For example, discussion open, ask-a-question closed and question 12 gives a weight sum of 2.
     */
    private void updateTabButtons(SessionState sessionState) {
        int totalWeight = 1;

        if (sessionState.allowAaq) {
            totalWeight = 1;
        } else {
            totalWeight = 0;
        }

        if (sessionState.allowDiscussion) {
            totalWeight++;
        }

        if (sessionState.getCurrentQuestionId() > 0) {
            totalWeight++;
        }

        //if vote button is visible and this layout is hidden then change the selectedButton
        if (sessionState.allowAaq) {
            aaqButtonHolder.setVisibility(View.VISIBLE);
            aaqButtonHolder.setAlpha(1.0f);
        } else {
            aaqButtonHolder.setVisibility(View.GONE);
        }

        if (sessionState.allowDiscussion) {
            discussionButtonHolder.setVisibility(View.VISIBLE);
            discussionButtonHolder.setAlpha(1.0f);
        } else {
            discussionButtonHolder.setVisibility(View.GONE);
        }

        if (sessionState.getCurrentQuestionId() > 0) {
            voteButtonHolder.setVisibility(View.VISIBLE);
            voteButtonHolder.setAlpha(1.0f);
        } else {
            voteButtonHolder.setVisibility(View.GONE);
        }

        LinearLayout buttonContainer = (LinearLayout)voteButtonHolder.getParent();
        buttonContainer.setWeightSum(totalWeight);

        // If the selected tab has just been hidden, another visible tab is chosen. With no tabs
        // shown, the selection is left as it is.
        if (totalWeight > 0) {
            if (selectedTab == 2 && voteButtonHolder.getVisibility() == View.GONE) {
                selectDefaultTab();
            } else if (selectedTab == 1 && discussionButtonHolder.getVisibility() == View.GONE) {
                selectDefaultTab();
            } else if (selectedTab == 0 && aaqButtonHolder.getVisibility() == View.GONE) {
                selectDefaultTab();
            }
        }

        // The indicator is resized after visibility changes, so its width matches the new tab
        // count.
        updateIndicator();
    }

    /**
     * Among the visible tabs, prefers voting, then discussion, then ask-a-question. With none
     * visible nothing changes.
     */
    void selectDefaultTab() {
        if (voteButtonHolder.getVisibility() == View.VISIBLE) {
            selectTab(2);
        } else if (discussionButtonHolder.getVisibility() == View.VISIBLE) {
            selectTab(1);
        } else if (aaqButtonHolder.getVisibility() == View.VISIBLE) {
            selectTab(0);
        }
    }

    /**
     * With dynamic tabs this hands off to updateTabButtons. Otherwise a section that opened or
     * closed since the last state goes to full or 30% opacity. Its badge animates in only when the
     * section opened, its tab is not selected and the first load is over; in every other case the
     * badge is hidden.
     */
    private void updateTabBadges(SessionState sessionState) {
        if (dynamicTabs == true) {
            updateTabButtons(sessionState);

            return;
        }

        // if aaq or discussion has changed state then change flags
        if ((aaqOpen != sessionState.allowAaq))
        {
            int activeAlpha = 30;

            if (sessionState.allowAaq) {
                activeAlpha = 100;
            }

            aaqButtonHolder.setAlpha(activeAlpha / 100f);

            if (selectedTab != 0 && sessionState.allowAaq == true && !firstLoad)
            {
                aaqBadge.animateIn();
            }
            else
            {
                aaqBadge.setVisibility(View.INVISIBLE);
            }
        }

        if (discussionOpen != sessionState.allowDiscussion) {
            int activeAlpha = 30;

            if (sessionState.allowDiscussion) {
                activeAlpha = 100;
            }

            discussionButtonHolder.setAlpha(activeAlpha / 100f);

            if (selectedTab != 1 && sessionState.allowDiscussion == true && !firstLoad)
            {
                discussionBadge.animateIn();
            }
            else
            {
                discussionBadge.setVisibility(View.INVISIBLE);
            }
        }

        // Voting reacts to a change of current question id. An id of 0 dims the tab and hides the
        // badge; any other id brightens it and shows the badge unless the voting tab is selected.
        // Unlike the other two badges, this one also animates on the first load.
        int currentQuestionId = sessionState.getCurrentQuestionId();

        if (voteCount != currentQuestionId)
        {
            if (currentQuestionId == 0) {
                voteBadge.setVisibility(View.INVISIBLE);
                voteButtonHolder.setAlpha(0.3f);
            } else {
                voteButtonHolder.setAlpha(1.00f);

                if (selectedTab != 2) {
                    voteBadge.animateIn();
                }
            }
        }
    }

    /**
     * Rebuilds the ask-a-question panel only when the session opened or closed it. The typed draft
     * is saved first so the rebuilt panel can restore it.
     */
    private void updateAaqTab(SessionState sessionState)
    {
        if (aaqOpen != sessionState.allowAaq)
        {
            aaqOpen = sessionState.allowAaq;

            saveDraftText();
            showAaqPanel();
        }
    }

    /**
     * A change in open state rebuilds the discussion panel. Otherwise the existing adapter gets
     * the new comments only when the last comment time differs from the last one applied, which
     * avoids redrawing an unchanged list. Since lastDiscussionKey starts null, the first in-place
     * check updates.
     */
    private void updateDiscussionTab(SessionState sessionState) {
        if (discussionOpen != sessionState.allowDiscussion) {
            discussionOpen = sessionState.allowDiscussion;

            saveDraftText();
            showDiscussionPanel();
        } else {
            View discussion = sessionContainer.findViewById(R.id.is_disc_list);

            if (discussion != null && discussion instanceof ListView) {
                ListView listForm = (ListView) discussion;

                if (!sessionState.getLastCommentTime().equals(lastDiscussionKey)) {
                    AppLog.logMessage("Updating");

                    CommentAdapter adapter = (CommentAdapter) listForm.getAdapter();
                    adapter.updateComments(sessionState.comments, listForm);
                    lastDiscussionKey = sessionState.getLastCommentTime();
                } else {
                    AppLog.logMessage("Not Updating");
                }
            }
        }
    }

    /**
     * Re-sorts the question list and forces it to redraw.
     */
    final void refreshComments()
    {
        sortAndShowComments(true);
    }

    /**
     * Sorts the comments by the stored preference. Value 1 uses DateComparator and 3 uses
     * PositionDateComparator, while 0 and 2 use the same comparators with the result reversed; any
     * other value leaves the order unchanged.
     */
    void sortAndShowComments(boolean forceRefresh)
    {
        int sortOrder = AppUtils.getIntPref(getApplication(), "aaqSortOrder");

        if (sortOrder == 0 || sortOrder == 1) {
            Collections.sort(comments, new DateComparator(this));

            if (sortOrder == 0)
            {
                Collections.reverse(comments);
            }
        } else if (sortOrder == 2 || sortOrder == 3) {
            Collections.sort(comments, new PositionDateComparator(this));

            if (sortOrder == 2)
            {
                Collections.reverse(comments);
            }
        }

        if (aaqMessageLayout == null)
        {
            // the ask-a-question panel has not been displayed yet
            return;
        }

        // An empty list shows the ask-a-question message instead of questions. A non-empty list
        // hides that message and hands the list to QuestionListUpdater. runOnUiThread runs the
        // work at once when already on the main thread and posts it otherwise.
        if (comments.size() == 0)
        {
            // animate in the 'ask a question' panel
            if (aaqMessageLayout.getVisibility() != View.VISIBLE)
            {
                runOnUiThread(new ShowBarRunnable(this));
            }

            return;
        }
        else
        {
            // set it to gone
            if (aaqMessageLayout.getVisibility() != View.GONE)
            {
                runOnUiThread(new HideBarRunnable(this));
            }
        }

        runOnUiThread(new QuestionListUpdater(this, forceRefresh));
    }

    /**
     * Keeps the voting panel in step with the current question. A new question id replaces the
     * panel; otherwise the shown view is updated in place when it is the expected kind and
     * replaced when it is not.
     */
    private void updateVoteTab(SessionState sessionState) {
        int currentQuestionId = sessionState.getCurrentQuestionId();

        if (voteCount != currentQuestionId)
        {
            voteCount = currentQuestionId;

            // dump whatever is being currently displayed
            saveDraftText();
            showVotePanel();

            return;
        }
        else
        {
            if (sessionContainer.getChildCount() == 0)
            {
                showVotePanel();
            }
        }

        // The container holds a single panel, so its first child is the view to check.
        View question = sessionContainer.getChildAt(0);

        // A question not yet reported through onSessionStatus belongs on a QuestionVoteView. A
        // known question shows a ResultsView once it has votes; with zero votes, a still-shown
        // QuestionVoteView is swapped for the done message via showVotePanel.
        if (isKnownComment(currentQuestionId) == false)
        {
            if (question instanceof QuestionVoteView)
            {
                QuestionVoteView voteView = (QuestionVoteView)question;
                voteView.updateVoteState(sessionState);
            }
            else
            {
                showVotePanel();
            }
        }
        else
        {
            if (sessionState.currentQuestion.getTotalVotes() > 0)
            {
                if (question instanceof ResultsView)
                {
                    ResultsView results = (ResultsView)question;
                    results.updateResults(sessionState);
                }
                else
                {
                    showVotePanel();
                }
            }
            else
            {
                if (question instanceof QuestionVoteView)
                {
                    showVotePanel();
                }
            }
        }
    }

    /**
     * Merges the state's vote entries into the comments list. A known id gets its sort position
     * set to the reported vote count, and unknown ids become new SessionInfo items placed ahead of
     * the existing ones. For example, comments [A, B] with votes for B (7) and C (2) give B
     * position 7 and the list [C, A, B] before sorting.
     */
    private void loadNewComments(final SessionState sessionState)
    {
        ArrayList<String> commentIds = new ArrayList<String>();
        ArrayList<SessionInfo> commentList = new ArrayList<SessionInfo>();

        for (int i = 0; i < sessionState.votes.size(); i++)
        {
            // a known comment gets its vote count updated, else it is a new item
            SessionInfo commentInfo = findComment(sessionState.votes.get(i).commentId);

            if (commentInfo != null)
            {
                commentInfo.setSortPosition(sessionState.votes.get(i).votes);
            }
            else
            {
                SessionInfo comment = new SessionInfo();

                comment.setTitle(sessionState.votes.get(i).commentId);
                comment.setSortPosition(sessionState.votes.get(i).votes);
                comment.setFlagged(sessionState.votes.get(i).votedFor);
                comment.setDateString(sessionState.votes.get(i).created);

                commentList.add(comment);

                commentIds.add(sessionState.votes.get(i).commentId);
            }
        }

        if (commentList.size() > 0)
        {
            commentList.addAll(comments);
            comments = commentList;
        }

        // New ids trigger one request for their details, carrying the session id and all new ids
        // in a JSON array. When no new ids were found, the list is just re-sorted and redrawn.
        if (commentIds.size() > 0)
        {
            try
            {
                JSONObject postData = AppConfig.createDefaultJson(getApplication());
                postData.put("sessionId", sessionState.sessionId);

                JSONArray array = new JSONArray();
                for (int i = 0; i < commentIds.size(); i++)
                {
                    array.put(commentIds.get(i));
                }
                postData.put("commentIds", array);

                SessionDataCallback callback = new SessionDataCallback(this, ApiUrls.getInteractiveAnswerDetailsUrl());
                callback.execute(postData);
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            refreshComments();
        }
    }

    /**
     * Maps tab button clicks to tab indices 0, 1 and 2 and ignores any other view.
     * onSessionUpdated also calls this with a button holder to open the starting tab.
     */
    @Override
    public void onClick(View view) {
        // if this is the vote button then show voting panel

        if (view.equals(aaqButtonHolder))
        {
            selectTab(0);
        }
        else if (view.equals(discussionButtonHolder))
        {
            selectTab(1);
        }
        else if (view.equals(voteButtonHolder))
        {
            selectTab(2);
        }
    }

    /**
     * Copies the current panel's unsent text into the draft field for the selected tab; the voting
     * tab has no draft. It must run while selectedTab still names the tab being left and before
     * that panel is removed.
     */
    private void saveDraftText()
    {
        View editText;

        switch (selectedTab)
        {
            case 0:
                editText = sessionContainer.findViewById(R.id.is_aaq_text);

                if (editText != null && editText instanceof EditText)
                {
                    aaqDraft = ((EditText)editText).getText().toString();
                }
                break;

            case 1:

                editText = sessionContainer.findViewById(R.id.is_disc_text);

                if (editText != null && editText instanceof EditText)
                {
                    discussionDraft = ((EditText)editText).getText().toString();
                }
                break;
        }
    }

    /**
     * Selecting the tab already shown does nothing. Otherwise the draft is saved under the old
     * index before selectedTab changes, then the indicator moves and tablets get 300dp side
     * padding, on the voting tab only. Finally the new tab's badge is hidden and its panel is
     * built.
     */
    private void selectTab(int menuId)
    {
        if (menuId == selectedTab)
        {
            return;
        }

        saveDraftText();

        selectedTab = menuId;

        positionIndicator();

        if (isTablet() && selectedTab == 2) {
            int padding = AppUtils.dpToPx(300, this);

            sessionContainer.setPadding(padding, 0, padding, 0);
        } else {
            sessionContainer.setPadding(0, 0, 0, 0);
        }

        switch (menuId)
        {
            case 0:
                aaqBadge.setVisibility(View.INVISIBLE);

                showAaqPanel();
                break;

            case 1:
                discussionBadge.setVisibility(View.INVISIBLE);

                showDiscussionPanel();
                break;

            case 2:
                voteBadge.setVisibility(View.INVISIBLE);

                showVotePanel();
                break;
        }
    }

    /**
     * Sizes the indicator to one visible tab and hides it when fewer than two tabs are shown.
     * Slots run voting, discussion, ask-a-question from the left: with a 900px row and three tabs,
     * the width is 300 and ask-a-question sits at margin 600.
     */
    private void updateIndicator() {
        int totalTabs = (voteButtonHolder.getVisibility() == View.VISIBLE) ? 1 : 0;
        totalTabs += (discussionButtonHolder.getVisibility() == View.VISIBLE) ? 1 : 0;
        totalTabs += (aaqButtonHolder.getVisibility() == View.VISIBLE) ? 1 : 0;

        if (totalTabs < 2) {
            pageIndicator.setVisibility(View.INVISIBLE);

            return;
        }

        pageIndicator.setVisibility(View.VISIBLE);

        LinearLayout tabButtons = (LinearLayout)voteButtonHolder.getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pageIndicator.getLayoutParams();
        layoutParams.width = tabButtons.getWidth() / totalTabs;

        int pos = 0;

        // Ask-a-question takes the last slot. Discussion moves to slot 1 only when voting is
        // shown, so with just discussion and ask-a-question visible they sit in slots 0 and 1.
        if (selectedTab == 0) {
            pos = (totalTabs == 3) ? 2 : 1;
        }

        if (selectedTab == 1) {
            pos = (voteButtonHolder.getVisibility() == View.VISIBLE) ? 1 : 0;
        }

        layoutParams.setMargins(layoutParams.width * pos, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

        pageIndicator.setLayoutParams(layoutParams);
    }

    /**
     * With fixed tabs, the indicator takes the ask-a-question button's width and assumes equal
     * widths. Its left margin is the width of the buttons left of the selected one: 0 for voting,
     * one button for discussion, two for ask-a-question.
     */
    private void positionIndicator() {
        if (dynamicTabs) {
            updateIndicator();

            return;
        }

        pageIndicator.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)pageIndicator.getLayoutParams();
        layoutParams.width = aaqButtonHolder.getWidth();

        switch (selectedTab)
        {
            case 0:
                layoutParams.setMargins(aaqButtonHolder.getWidth() + discussionButtonHolder.getWidth(), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                break;

            case 1:
                layoutParams.setMargins(aaqButtonHolder.getWidth(), layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                break;

            default: // vote button
                layoutParams.setMargins(0, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        }

        pageIndicator.setLayoutParams(layoutParams);
    }

    /**
     * A closed section shows a message instead. When open, the panel is rebuilt from its layout:
     * the draft is restored, the list views are re-bound, and the sort row is shown unless config
     * fixes the order.
     */
    private void showAaqPanel()
    {
        if (aaqOpen == false)
        {
            showEmptyMessage(AppConfig.getInstance(this).getAppString(102), R.drawable.icon_is_closed);

            return;
        }

        sessionContainer.removeAllViews();

        AppConfig config = AppConfig.getInstance(this);

        if (!config.isFlagSet(2, 1, 3009)) {
            sortOrderLayout.setVisibility(View.VISIBLE);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout formView = (RelativeLayout)inflater.inflate(R.layout.interactive_sessions_aaq, null);

        if (TextUtils.isEmpty(aaqDraft) == false)
        {
            EditText editText = (EditText)formView.findViewById(R.id.is_aaq_text);
            editText.setText(aaqDraft);
        }

        // The previous panel's question views are removed before the fields are pointed at the new
        // panel.
        if (aaqQuestionsLayout != null) {
            aaqQuestionsLayout.removeAllViews();
        }

        aaqScrollView = (ScrollView)formView.findViewById(R.id.is_aaq_questions_list);
        aaqQuestionsLayout = (LinearLayout) formView.findViewById(R.id.is_aaq_questions_list_layout);
        aaqScrollView.setOnTouchListener(new TouchBlocker(this));

        // The message layout is hidden and assigned before refreshComments runs.
        // sortAndShowComments stops early while it is null, and uses its visibility to decide
        // whether to show or hide it.
        aaqMessageLayout = (LinearLayout)formView.findViewById(R.id.is_aaq_msg_layout);
        aaqMessageLayout.setVisibility(View.GONE);

        // need to enter these from the comments array;
        refreshComments();

        ((TextView)formView.findViewById(R.id.is_aaq_msg_text)).setText(AppConfig.getInstance(this).getAppString(100));

        config = AppConfig.getInstance(this);

        // The send button is wired only when config.loaded is true or this option is enabled.
        // Otherwise the input row is hidden and a notice takes its place.
        if (config.loaded == true || config.isOptionEnabled(3004) == true)
        {
            ((EditText)formView.findViewById(R.id.is_aaq_text)).setHint(
                    AppConfig.getInstance(this).getAppString(98));
            formView.findViewById(R.id.is_aaq_send).setOnClickListener(new ClickHandler(this));
        }
        else
        {
            View bottom = formView.findViewById(R.id.is_aaq_bottom);
            bottom.setVisibility(View.INVISIBLE);

            TextView textView = (TextView)formView.findViewById(R.id.is_aaq_sending);
            textView.setText(AppConfig.getInstance(this).getAppString(112));
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.textDefault));
        }

        // The draft has been applied, so clearing it stops it from coming back on a later rebuild.
        aaqDraft = null;

        sessionContainer.addView(formView);
    }

    /**
     * Mirrors showAaqPanel for discussion. The local comments list comes from the poller and
     * shadows the field of the same name. Sending requires a loaded config, with no option
     * fallback.
     */
    private void showDiscussionPanel()
    {
        //show empty message
        if (discussionOpen == false)
        {
            showEmptyMessage(AppConfig.getInstance(this).getAppString(108), R.drawable.icon_is_closed);

            return;
        }

        sessionContainer.removeAllViews();
        sortOrderLayout.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout formView = (RelativeLayout)inflater.inflate(R.layout.interactive_sessions_discussion, null);

        ArrayList<Comment> comments = sessionController.getComments();

        ListView listForm = (ListView)formView.findViewById(R.id.is_disc_list);
        SplitRectDrawable divider = new SplitRectDrawable(Color.TRANSPARENT);
        listForm.setDivider(divider);
        listForm.setDividerHeight(AppUtils.dpToPx(1, this));
        // Always-scroll transcript mode keeps the list at its end as new comments arrive, and
        // setSelection jumps there when there is more than one comment.
        listForm.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listForm.setAdapter(new CommentAdapter(comments));

        if (comments.size() > 1) {
            listForm.setSelection(comments.size());
        }

        if (AppConfig.getInstance(this).loaded == true)
        {
            if (TextUtils.isEmpty(discussionDraft) == false) {
                EditText editText = (EditText)formView.findViewById(R.id.is_disc_text);
                editText.setText(discussionDraft);
            }

            ((EditText)formView.findViewById(R.id.is_disc_text)).setHint(AppConfig.getInstance(this).getAppString(99));
            formView.findViewById(R.id.is_disc_send).setOnClickListener(new ViewClickListener(this));
        }
        else
        {
            View bottom = formView.findViewById(R.id.is_disc_bottom);
            bottom.setVisibility(View.INVISIBLE);

            TextView textView = (TextView)formView.findViewById(R.id.is_disc_sending);
            textView.setText(AppConfig.getInstance(this).getAppString(113));
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(R.color.textDefault));
        }

        discussionDraft = null;

        sessionContainer.addView(formView);
    }

    /**
     * Chooses the voting view from the poller's own state. No current question (id 0) shows a
     * waiting message, and a question not yet reported by onSessionStatus shows the voting list. A
     * known question shows results when it has votes and a done message when it has none; the sort
     * row is hidden in every case.
     */
    private void showVotePanel()
    {
        SessionState sessionState = sessionController.getState();
        int currentQuestionId = sessionState.getCurrentQuestionId();

        sortOrderLayout.setVisibility(View.GONE);

        if (currentQuestionId == 0)
        {
            showEmptyMessage(AppConfig.getInstance(this).getAppString(110), R.drawable.icon_is_wait);
        }
        else
        {
            if (isKnownComment(currentQuestionId))
            {
                if (sessionState.currentQuestion.getTotalVotes() > 0)
                {
                    showCardView();
                }
                else
                {
                    showEmptyMessage(AppConfig.getInstance(this).getAppString(111),
                            R.drawable.tick);
                }
            }
            else
            {
                showListView();
            }
        }
    }

    private void showListView()
    {
        sessionContainer.removeAllViews();

        QuestionVoteView voteView = new QuestionVoteView(this, this);
        voteView.setupQuestion(sessionController.getState());

        sessionContainer.addView(voteView);
    }

    private void showCardView()
    {
        sessionContainer.removeAllViews();

        // The results view gets the container's current width, which is 0 if the container has not
        // been laid out yet.
        ResultsView results = new ResultsView(this);
        results.showResults(sessionController.getState(), sessionContainer.getWidth());

        sessionContainer.addView(results);
    }

    private boolean isKnownComment(int commentNumber)
    {
        return knownCommentIds.contains(commentNumber);
    }

    /**
     * Replaces the container content with a 100dp centred icon and a caption. The icon's id lets a
     * RelativeLayout rule place the caption below it.
     */
    private void showEmptyMessage(String message, int imageId)
    {
        RelativeLayout holder = new RelativeLayout(this);
        holder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int iconSize = AppUtils.dpToPx(100, this);

        ImageView imageView = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(imageId);
        imageView.setId(R.id.no_data_image);

        holder.addView(imageView);

        TextView heading = new TextView(this);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.no_data_image);

        heading.setLayoutParams(layoutParams);
        heading.setTextSize(15);
        heading.setTextColor(0xFF595959);
        heading.setText(message);

        holder.addView(heading);

        sessionContainer.removeAllViews();
        sessionContainer.addView(holder);
    }

    /**
     * Posts the typed question as a non-discussion comment, anonymous when the config is not
     * loaded; blank text does nothing. The sending overlay is revealed from the centre of the
     * tapped button. The request runs on the thread pool, so it does not queue behind AsyncTasks
     * started with plain execute.
     */
    void submitAaq(View clickedView)
    {
        try
        {
            // do not use controller for this, just call service directly
            hideKeyboard();

            EditText editTextView = (EditText)sessionContainer.findViewById(R.id.is_aaq_text);
            String comment = editTextView.getText().toString();

            if (TextUtils.isEmpty(comment) == true)
            {
                return;
            }

            View sendingLayout = findViewById(R.id.is_aaq_sending);
            sendingLayout.setClickable(true);
            sendingLayout.setAlpha(1);
            sendingLayout.setBackgroundColor(AppConfig.getInstance(this).getColor(29));

            AppUtils.revealViewAt(sendingLayout, clickedView.getLeft() + clickedView.getWidth()/2,
                    clickedView.getTop() + clickedView.getHeight()/2);

            JSONObject postData = AppConfig.createDefaultJson(this);
            postData.put("sessionId", sessionController.getSessionId());
            postData.put("comment", comment);
            postData.put("isComment", false);
            postData.put("isAnonymous", !AppConfig.getInstance(this).loaded);

            SaveCallback callback = new SaveCallback(this, ApiUrls.getInteractiveAddCommentUrl());
            callback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postData);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Acts only on the ask-a-question tab. It restores the default prompt text and icon that
     * onAaqSubmitted replaces with its success message, and ignores a panel that lacks those
     * views.
     */
    final void updateAaqEmptyMessage()
    {
        if (selectedTab != 0)
        {
            return;
        }

        try
        {
            ((TextView)sessionContainer.findViewById(R.id.is_aaq_msg_text)).setText(AppConfig.getInstance(this).getAppString(100));
            ((ImageView)sessionContainer.findViewById(R.id.is_aaq_msg_image)).setImageResource(R.drawable.icon_is_aaq);
        }
        catch (Exception e)
        {
        }
    }

    //called after the aaq question has returned
    void onAaqSubmitted(boolean success)
    {
        // On success, the draft and the text field are emptied, and the submitted banner fades
        // after 3 seconds over 300 ms and is then hidden. The list message switches to the success
        // text with a tick, and RefreshRunnable is posted 4 seconds later. If the panel views are
        // missing, a toast shows the success text instead.
        if (success)
        {
            aaqDraft = "";

            View aaqText = sessionContainer.findViewById(R.id.is_aaq_text);
            if (aaqText != null)
            {
                ((EditText)aaqText).setText("");
            }

            View submitted = findViewById(R.id.qq_submitted_message);
            submitted.setVisibility(View.VISIBLE);
            submitted.animate().alpha(0).setStartDelay(3000).setDuration(300).withEndAction(new HideViewRunnable(this, submitted)).start();

            try
            {
                ((TextView)sessionContainer.findViewById(R.id.is_aaq_msg_text)).setText(AppConfig.getInstance(this).getAppString(101));
                ((ImageView)sessionContainer.findViewById(R.id.is_aaq_msg_image)).setImageResource(R.drawable.tick);

                // A Handler built with no arguments uses the calling thread's looper, so this must
                // run on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new RefreshRunnable(this), 4000);
            }
            catch (Exception e)
            {
                Toast.makeText(this, AppConfig.getInstance(this).getAppString(101), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            Toast toast = Toast.makeText(this, AppConfig.getInstance(this).getAppString(AppLog.code541), Toast.LENGTH_LONG);
            toast.show();
        }

        // Whatever the outcome, the sending overlay stops taking clicks and fades out after 300
        // ms.
        View aaqSending = sessionContainer.findViewById(R.id.is_aaq_sending);

        if (aaqSending != null)
        {
            aaqSending.setClickable(false);
            aaqSending.animate().setStartDelay(300).alpha(0).start();
        }
    }

    /**
     * Same flow as submitAaq, except the post is marked as a discussion comment and is never
     * anonymous.
     */
    void submitDiscussion(View clickedView)
    {
        try
        {
            hideKeyboard();

            EditText editTextView = (EditText)sessionContainer.findViewById(R.id.is_disc_text);
            String comment = editTextView.getText().toString();

            if (TextUtils.isEmpty(comment) == true)
            {
                return;
            }

            View sendingLayout = findViewById(R.id.is_disc_sending);
            sendingLayout.setClickable(true);
            sendingLayout.setAlpha(1);
            sendingLayout.setBackgroundColor(AppConfig.getInstance(this).getColor(29));

            AppUtils.revealViewAt(sendingLayout, clickedView.getLeft() + clickedView.getWidth()/2,
                    clickedView.getTop() + clickedView.getHeight()/2);

            JSONObject postData = AppConfig.createDefaultJson(this);
            postData.put("sessionId", sessionController.getSessionId());
            postData.put("comment", comment);
            postData.put("isComment", true);
            postData.put("isAnonymous", false);

            SendCallback callback = new SendCallback(this, ApiUrls.getInteractiveAddCommentUrl());
            callback.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postData);
        }
        catch (Exception e)
        {
        }
    }

    //called after the discussion comment has returned
    void onDiscussionSubmitted(boolean success)
    {
        // After a successful send, a fast poll is requested so the new comment reaches the list
        // through updateDiscussionTab.
        if (success)
        {
            discussionDraft = "";

            View discussionText = sessionContainer.findViewById(R.id.is_disc_text);

            if (discussionText != null)
            {
                ((EditText)discussionText).setText("");
            }

            sessionController.startFast();
        }
        else
        {
            Toast toast = Toast.makeText(this, AppConfig.getInstance(this).getAppString(AppLog.code542), Toast.LENGTH_LONG);
            toast.show();
        }

        View discSending = sessionContainer.findViewById(R.id.is_disc_sending);

        if (discSending != null)
        {
            discSending.setClickable(false);
            discSending.animate().setStartDelay(300).alpha(0).start();
        }
    }

    /**
     * Toggles this user's vote on a question locally, then sends the change; taps are ignored
     * while a request for the same question is pending. For example, an unflagged question at 3
     * becomes flagged at 4 and sends addVote true. An id missing from the list sends addVote true
     * with no local change.
     */
    public void toggleVote(String commentId) {
        JSONObject postData = AppConfig.createDefaultJson(this);
        boolean toggleValue = true;

        SessionInfo info = getComment(commentId);

        if (info != null) {
            if (info.isVisible()) {
                return;
            }

            toggleValue = !info.isFlagged();
            info.setFlagged(toggleValue == false ? false : true);
            info.setVisible(true);

            info.setSortPosition(info.isFlagged() ? info.getSortPosition() + 1 : info.getSortPosition() - 1);
        }

        // Re-sorting before the request shows the vote at once, and onVoteResult undoes it if the
        // server refuses.
        refreshComments();

        try {
            postData.put("sessionId", sessionController.getSessionId());
            postData.put("commentId", commentId);
            postData.put("addVote", toggleValue);
        } catch (Exception e) {}

        ResultCallback callback = new ResultCallback(this, ApiUrls.getInteractiveSetVoteUrl(), commentId);
        callback.execute(postData);
    }

    public SessionInfo getComment(String commentId) {
        return findComment(commentId);
    }

    /**
     * Linear search by title, which holds the comment id. Returns the first match, or null when
     * none matches.
     */
    SessionInfo findComment(String commentId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getTitle().equals(commentId)) {
                return comments.get(i);
            }
        }

        return null;
    }

    // listener for the sort order spinner
    private MaterialSpinner.OnItemSelectedListener sortOrderListener = new SortSpinnerListener(this);
}
